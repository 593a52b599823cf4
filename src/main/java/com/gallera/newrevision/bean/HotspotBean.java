package com.gallera.newrevision.bean;

/**
 * One hot-news item (微热点) of the home page: its id and title, plus the position it takes in
 * the scrolling ticker. Filled by fastjson from the "hotspot" array of the home reply.
 */
public class HotspotBean {
    /**
     * Ticker position; it stays 0 unless the reply or the code sets it.
     */
    private int index;
    private String id;
    private String title;

    /**
     * No-argument constructor needed by fastjson, which creates the bean before calling its
     * setters.
     */
    public HotspotBean() {
    }

    /**
     * A ticker line without an id, e.g. the "no hot news" placeholder.
     */
    public HotspotBean(int index, String title) {
        // The id is left null.
        this.index = index;
        this.title = title;
    }

    public HotspotBean(int index, String id, String title) {
        this.index = index;
        this.id = id;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
