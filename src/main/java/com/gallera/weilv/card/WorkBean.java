package com.gallera.weilv.card;

/**
 * One entry of the work tab's "statistics" and "tools" arrays of /v1/app_index, filled by fastjson:
 * a statistic has title, number and unit; a tool has cn_name, en_name, icon and an unread count.
 */
public class WorkBean {

    /**
     * Field names follow the JSON keys; fastjson fills them through the setters of the same names,
     * so renaming a setter loses that field.
     */
    private String cn_name;
    private String en_name;
    private String icon;
    /**
     * Number and unread stay the strings sent; keys absent from the entry leave their fields null.
     */
    private String number;
    private String title;
    private String unit;
    private String unread;

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
