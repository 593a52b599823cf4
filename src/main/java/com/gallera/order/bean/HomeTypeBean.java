package com.gallera.order.bean;

/**
 * A named entry with an id and an icon resource: home grid categories, search types and tab
 * titles.
 */
public class HomeTypeBean {

    private String name;
    private String id;
    private int img_id;

    /**
     * img_id is a drawable resource id; 0 means no icon, and the home grid then sets no image.
     */
    public HomeTypeBean(String name, String id, int img_id) {
        this.name = name;
        this.id = id;
        this.img_id = img_id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getImg_id() {
        return img_id;
    }
}
