/*
 * Serializable listing summary for tour and cruise products that reuses many of SupplierItemInfo's
 * field names and adds a display-position marker. Values are plain text except is_purchased and
 * isNoList, which are ints, and each instance accessor simply stores or returns its field.
 */
package com.gallera.v21Version.bean;

import java.io.Serializable;

public class TourAndCruiseBean implements Serializable {
	/**
	 * Explicit id, so Java serialization does not compute one from the class shape, which would
	 * change whenever members change.
	 */
	private static final long serialVersionUID = 1L;
	private String product_name;//产品名称
	private String route_type;//1跟团游   2自由行
	private String f_city_name;//产品所在城市
	private String adult_min_price;//产品价格
	private String min_profit;//利润起
	private String max_profit;//利润止
	private String product_brand;//产品品牌
	/**
	 * An int here, so an unset value reads 0, whereas SupplierItemInfo keeps the same flag as a
	 * String.
	 */
	private int is_purchased;//是否采购
	private String thumb;
	private String product_id;   //商品id
	private String harbor_name; //码头名称
	private String is_favorable; //1  为优惠商品
	private String favorable_money; //优惠金额
	private String auto_shevles; //1  上架商品 2 待审核
	//这是第几条数据，为了控制展示样式的
    private int isNoList =-1;
    private String child_min_price;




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
	 * Static accessor for the constant; it always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getAdult_min_price() {
		return adult_min_price;
	}
	/**
	 * Accepts any text, including null or non-numeric values; parsing is left to whoever reads it.
	 */
	public void setAdult_min_price(String adult_min_price) {
		this.adult_min_price = adult_min_price;
	}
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

	/**
	 * Child price text as stored, null until set; no relation to adult_min_price is checked.
	 */
	public String getChild_min_price() {
		return child_min_price;
	}

	public void setChild_min_price(String child_min_price) {
		this.child_min_price = child_min_price;
	}
}
