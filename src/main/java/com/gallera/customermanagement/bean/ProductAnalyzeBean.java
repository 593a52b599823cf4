package com.gallera.customermanagement.bean;

/**
 * One row of the product analysis lists. For products: id, name, album (image), count (visits),
 * percent and second (average stay). The visitor list puts the member's name and avatar into
 * product_name/album, and the payment list puts order number, price and pay time into percent,
 * count and second.
 */
public class ProductAnalyzeBean {

    private String product_id;
    private String product_name;
    private String album;
    /**
     * Stored as text for every kind of row. The payment list puts a price here, so parse it before
     * doing arithmetic.
     */
    private String count;
    private String percent;
    /**
     * Holds the average stay for products and the pay time for payments. No unit or format is
     * enforced here.
     */
    private String second;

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

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
