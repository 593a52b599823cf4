/*
 * Serializable holder for a product in the near-deal and already-obtained product lists, so a
 * whole item can be passed between screens. Most fields are strings with plain accessors, but
 * is_purchased and isNoList are ints. isNoList starts at -1, not 0. No accessor interprets or
 * checks any value; every flag and price is returned exactly as stored.
 */
package com.gallera.customermanagement.bean;

import java.io.Serializable;

/**
 * 即将成交收藏 已经获取的产品
 */
public class MycustomBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Flags here are strings, so callers compare them as text such as "1" rather than numerically.
     */
    private String auto_shevles;//产品是否自动上下架：1是，0否
    private String favorable_money;//优惠金额
    private String is_favorable;//是否为省钱管家产品如果是值是1
    private String harbor_name;//邮轮船只
    /**
     * Starts at -1 unless the setter is called, so -1 marks the case where no value was set,
     * distinct from an explicit 0.
     */
    private int isNoList = -1;

    public String getAuto_shevles() {
        return auto_shevles;
    }

    public void setAuto_shevles(String auto_shevles) {
        this.auto_shevles = auto_shevles;
    }

    public String getFavorable_money() {
        return favorable_money;
    }

    public void setFavorable_money(String favorable_money) {
        this.favorable_money = favorable_money;
    }

    public String getIs_favorable() {
        return is_favorable;
    }

    public void setIs_favorable(String is_favorable) {
        this.is_favorable = is_favorable;
    }

    public String getHarbor_name() {
        return harbor_name;
    }

    public void setHarbor_name(String harbor_name) {
        this.harbor_name = harbor_name;
    }

    public int getIsNoList() {
        return isNoList;
    }

    public void setIsNoList(int isNoList) {
        this.isNoList = isNoList;
    }

    /**
     * Returns the constant 1L; it is static, so it needs no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 已获取产品信息与即将成交产品信息
     */


    public String getAdult_min_price() {
        return adult_min_price;
    }

    public void setAdult_min_price(String adult_min_price) {
        this.adult_min_price = adult_min_price;
    }

    /**
     * City name is kept for both list kinds and has no comment of its own.
     */
    private String f_city_name;

    public String getF_city_name() {
        return f_city_name;
    }

    public void setF_city_name(String f_city_name) {
        this.f_city_name = f_city_name;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    private String route_type;//产品类型
    private String product_id;
    private String thumb;
    /**
     * Unlike the string flags above, this one is an int, so callers compare it to 0 numerically.
     */
    private int is_purchased;//0 产品未售  不显示  可售  显示


    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }


    public int getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(int is_purchased) {
        this.is_purchased = is_purchased;
    }

    /**
     * 即将成交产品信息
     */

    private String min_profit;//最低返佣金额
    /**
     * Both commission bounds are text, and nothing enforces min_profit not above max_profit.
     */
    private String max_profit;//最高返佣金额
    private String adult_min_price;//成人最低价
    private String product_brand;//品牌
    private String product_name;//产品名称
    /**
     * Adult and child prices are separate strings and are not parsed here.
     */
    private String child_min_price;//儿童最低价

    public String getMin_profit() {
        return min_profit;
    }

    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }

    public String getMax_profit() {
        return max_profit;
    }

    public void setMax_profit(String max_profit) {
        this.max_profit = max_profit;
    }


    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getChild_min_price() {
        return child_min_price;
    }

    public void setChild_min_price(String child_min_price) {
        this.child_min_price = child_min_price;
    }
}
