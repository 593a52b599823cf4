package com.gallera.newrevision.bean;

import java.io.Serializable;

/**
 * One H5 tool of "我的工具": its name, icon and page url. Serializable because the tool list
 * hands it to MyToolsWebViewActivity as the "myToolsBean" extra.
 */
public class MyToolsBean implements Serializable {
    /**
     * Keep this fixed: deserializing checks it, and a changed value makes reading an earlier
     * serialized copy fail.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
