/*
 * Plain mutable holder for one search entry's text, type, count and id, each read and written only
 * through its own getter and setter, with no checks.
 */
package com.gallera.v21Version.bean;

public class SearchTypeBean {
    private String search_txt;
    private String search_type;
    /**
     * Primitive int, so total reads 0 until set, while the String fields start null.
     */
    private int total;
    private String detial_id;

    public String getSearch_txt() {
        return search_txt;
    }

    public void setSearch_txt(String search_txt) {
        this.search_txt = search_txt;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDetial_id() {
        return detial_id;
    }

    public void setDetial_id(String detial_id) {
        this.detial_id = detial_id;
    }
}
