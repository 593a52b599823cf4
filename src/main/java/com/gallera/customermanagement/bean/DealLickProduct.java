/*
 * Carries one similar-product entry with ids, names, image, prices and rebate range, all as
 * strings through plain getters and setters. Serializable lets a whole object be put into a Bundle
 * or Intent, and no value is checked or converted on the way in or out.
 */
package com.gallera.customermanagement.bean;

import java.io.Serializable;

/**
 * 成交相似产品
 */
public class DealLickProduct implements Serializable{
    /**
     * Fixed at 1 so serialized copies stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 1L;

    private String product_id;
    private String thumb;
    private String product_brand;
    private String product_name;
    private String region_name;
    /**
     * Both rebate bounds are text; nothing here enforces that min_rebate is not above max_rebate.
     */
    private String min_rebate;
    /**
     * The prices are unparsed strings, so callers convert them before comparing or summing.
     */
    private String peers_price;
    private String max_rebate;
    private String route_type;
    /**
     * Stored per product, so each entry in a list can carry a different assistant id.
     */
    private String assistant_id;
    private String sell_price;

    public String getAssistant_id() {
        return assistant_id;
    }

    public void setAssistant_id(String assistant_id) {
        this.assistant_id = assistant_id;
    }

    public String getMax_rebate() {
        return max_rebate;
    }

    public void setMax_rebate(String max_rebate) {
        this.max_rebate = max_rebate;
    }

    public String getMin_rebate() {
        return min_rebate;
    }

    public void setMin_rebate(String min_rebate) {
        this.min_rebate = min_rebate;
    }

    public String getPeers_price() {
        return peers_price;
    }

    public void setPeers_price(String peers_price) {
        this.peers_price = peers_price;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public String getSell_price() {
        return sell_price;
    }

    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
