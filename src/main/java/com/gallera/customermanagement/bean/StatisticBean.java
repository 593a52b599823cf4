package com.gallera.customermanagement.bean;

/**
 * One entry of the statistics tab: icon resource, title and a short description.
 */
public class StatisticBean {

    /**
     * A drawable resource id rather than an image. There are no setters, so an entry is fixed once
     * built.
     */
    private int icon;
    private String name;
    private String text;

    public StatisticBean(int icon, String name, String text) {
        this.icon = icon;
        this.name = name;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
