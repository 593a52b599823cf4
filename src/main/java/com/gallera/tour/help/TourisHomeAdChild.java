/*
 * A plain mutable holder of string fields, with one getter and one setter per field and no checks.
 * Every value starts as null and is stored exactly as passed. The section comments group the
 * fields by the kind of jump each set serves. Nothing in the class ties a group to the type or
 * cate values, so the code reading an instance decides which fields apply.
 */
package com.gallera.tour.help;

public class TourisHomeAdChild {
	private String type;
	private String cate;
//	-------飞猪跳转------
	private String dest;
	/**
	 * The f_ and d_ fields come in city, province and country triples. Each is an independent
	 * string, and nothing checks that the three in a triple agree.
	 */
	private String f_city;
	private String f_province;
	private String f_country;
	private String d_city;
	private String d_province;
	private String d_country;
	private String ticket_theme;
	private String tour_cate;
	
//	-------h5跳转------
	private String link;
//	-------出境游跳转------
	private String cruise_line;
	/**
	 * Set and read independently of cruise_line; neither setter looks at the other field.
	 */
	private String yoosure_type;
	//-------贵宾VIP------
	private String product_id;
	//-------搜索跳转------
	private String keyword;
	//-------签证搜索跳转------
	private String visa_continent;
	/**
	 * Stored independently of visa_continent, with no check that the pair matches.
	 */
	private String visa_country;
	
	
	/**
	 * Every accessor below returns the stored reference unchanged, and a setter given null clears
	 * its field.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCate() {
		return cate;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public String getF_city() {
		return f_city;
	}
	public void setF_city(String f_city) {
		this.f_city = f_city;
	}
	public String getF_province() {
		return f_province;
	}
	public void setF_province(String f_province) {
		this.f_province = f_province;
	}
	public String getF_country() {
		return f_country;
	}
	public void setF_country(String f_country) {
		this.f_country = f_country;
	}
	public String getD_city() {
		return d_city;
	}
	public void setD_city(String d_city) {
		this.d_city = d_city;
	}
	public String getD_province() {
		return d_province;
	}
	public void setD_province(String d_province) {
		this.d_province = d_province;
	}
	public String getD_country() {
		return d_country;
	}
	public void setD_country(String d_country) {
		this.d_country = d_country;
	}
	public String getTicket_theme() {
		return ticket_theme;
	}
	public void setTicket_theme(String ticket_theme) {
		this.ticket_theme = ticket_theme;
	}
	public String getTour_cate() {
		return tour_cate;
	}
	public void setTour_cate(String tour_cate) {
		this.tour_cate = tour_cate;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getCruise_line() {
		return cruise_line;
	}
	public void setCruise_line(String cruise_line) {
		this.cruise_line = cruise_line;
	}
	public String getYoosure_type() {
		return yoosure_type;
	}
	public void setYoosure_type(String yoosure_type) {
		this.yoosure_type = yoosure_type;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getVisa_continent() {
		return visa_continent;
	}
	public void setVisa_continent(String visa_continent) {
		this.visa_continent = visa_continent;
	}
	public String getVisa_country() {
		return visa_country;
	}
	public void setVisa_country(String visa_country) {
		this.visa_country = visa_country;
	}
}
