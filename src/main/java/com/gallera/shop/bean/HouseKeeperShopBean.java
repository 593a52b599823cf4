package com.gallera.shop.bean;

import com.gallera.v21Version.bean.SupplierItemInfo;

/**
 * Entry of my shop preview (管家店铺). It extends the supplier product record (thumb, product_name,
 * travel_tag and the other product fields) with the shop's own "adult" price text, and with the
 * id and name that a product-category entry of the same reply ("GroupTour") carries.
 */
public class HouseKeeperShopBean extends SupplierItemInfo {
    /** Adult price as the shop shows it. */
    private String adult;
    /** Category id of a GroupTour entry ("99" is the cruise category). */
    private String id;
    /** Category name of a GroupTour entry. */
    private String name;

    /**
     * The adult price stays the server's text and is shown as given; nothing here parses it as a
     * number.
     */
    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    /**
     * id and name belong to GroupTour category entries; MyGridViewAdapter shows name as the cell
     * text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
