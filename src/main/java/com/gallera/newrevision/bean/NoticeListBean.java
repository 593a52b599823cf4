package com.gallera.newrevision.bean;

import java.io.Serializable;

/**
 * One entry of the home page's announcement list or of its featured-products list. Announcements
 * use id, title, type ("push" or another message kind) and typename; featured products use
 * product_id, route_type ("-5" is a cruise), product_name, thumb and adult_min_price.
 * Serializable because it is handed to SysNewsDetailAct as the "noticeListBean" extra.
 */
public class NoticeListBean implements Serializable {
    /**
     * Keep this fixed: deserializing checks it, and a changed value makes reading an earlier
     * serialized copy fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One class serves both lists; the fields of the list an entry does not belong to are simply
     * left unset.
     */
    private String id;
    private String title;
    private String type;
    private String typename;
    private String product_id;
    /**
     * Text, not a number: compare it with "-5" as a string to spot a cruise.
     */
    private String route_type;
    private String product_name;
    private String thumb;
    /**
     * Kept as the reply's text, unparsed; convert it where it is shown.
     */
    private String adult_min_price;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAdult_min_price() {
        return adult_min_price;
    }

    public void setAdult_min_price(String adult_min_price) {
        this.adult_min_price = adult_min_price;
    }
}
