/*
 * Implements IHistoryInfo as a mutable holder for one history entry: product data, date and time
 * strings, and two int status values. Its only logic is compareTo, which orders entries by their
 * date strings with the newest first, so a list of them can be sorted with Collections.sort.
 */
package com.gallera.customermanagement.bean;

import android.support.annotation.NonNull;

public class DemoHistoryInfo implements IHistoryInfo {

    private String product_id;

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

    private String route_type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAssistant_status() {
        return assistant_status;
    }

    public void setAssistant_status(int assistant_status) {
        this.assistant_status = assistant_status;
    }

    private int status;
    private int  assistant_status ;
    private String date;
    /**
     * Read back through getSecend, the spelling IHistoryInfo requires, while its setter is
     * setSecond.
     */
    private String second;
    private String time;
    private String productUrl;
    private String productTitle;
    private String productPrice;

    public void setSecond(String second) {
        this.second = second;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getSecend() {
        return second;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Compares the other item's date to this one's, which reverses the natural order. If this date
     * is "09" and o's is "10", "10".compareTo("09") is positive, so this item sorts after o. The
     * comparison is lexicographic, so "9" sorts after "10"; o.getDate() must not be null.
     */
    @Override
    public int compareTo(@NonNull IHistoryInfo o) {
        return o.getDate().compareTo(date);
    }
}
