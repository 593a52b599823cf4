/*
 * Holds one itinerary entry as plain strings, built by TravelItineraryListActivity from one JSON
 * object in the list response. Several field names differ from their JSON keys: travel_sn holds
 * custom_sn, pro_name holds name, travel_price holds price, travel_type holds status and
 * travel_date holds start_date. Because every field is text, callers compare values against string
 * literals, such as is_read against "1" or "2" and days against "0".
 */
package com.gallera.travelitinerary;

public class TravelItinerayBean {

    private String travel_sn;// 行程编号
    private String pro_name;// 名称
    private String travel_price;// 价格
    private String travel_type;// 状态
    private String days; // 出行天数
    /**
     * The adapter shows "0000-00-00" the same way as a missing date.
     */
    private String travel_date; // 出发日期
    private String custom_id; // 定制单id
    private String status_text; // 状态文本
    private String creator_id; // 订单创建者id
    /**
     * Read as text: the adapter hides its reminder icon only for "1", and the activity reloads
     * after an item with "2" is opened.
     */
    private String is_read; // 是否已读

    /**
     * Takes ten strings in a fixed order. Swapping two arguments still compiles but puts the data
     * in the wrong fields, so callers must follow this order exactly.
     */
    public TravelItinerayBean(String travel_sn, String pro_name, String travel_price, String travel_type, String days, String travel_date, String custom_id, String status_text, String creator_id, String is_read) {
        this.travel_sn = travel_sn;
        this.pro_name = pro_name;
        this.travel_price = travel_price;
        this.travel_type = travel_type;
        this.days = days;
        this.travel_date = travel_date;
        this.custom_id = custom_id;
        this.status_text = status_text;
        this.creator_id = creator_id;
        this.is_read = is_read;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getTravel_sn() {
        return travel_sn;
    }

    public void setTravel_sn(String travel_sn) {
        this.travel_sn = travel_sn;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getTravel_price() {
        return travel_price;
    }

    public void setTravel_price(String travel_price) {
        this.travel_price = travel_price;
    }

    public String getTravel_type() {
        return travel_type;
    }

    public void setTravel_type(String travel_type) {
        this.travel_type = travel_type;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTravel_date() {
        return travel_date;
    }

    public void setTravel_date(String travel_date) {
        this.travel_date = travel_date;
    }

}
