/*
 * Holds one payment option as plain fields with getters and setters: its type, description, image
 * URL, back and scan-code URLs, account balance, and two flags. One flag marks the option as
 * selected; the other says whether the balance is enough. No code here ties the fields together,
 * so the caller sets is_enough itself.
 */
package com.gallera.order.bean;

public class OrderPayTypeBean {
	
	private String type;		//支付方式
	private String des;
	private String imgurl;
	private String back_url;
	private String scancode_url;
	/**
	 * The balance is kept as a String, so any arithmetic or comparison on it needs a parse first.
	 */
	private String account_balance;  //账户余额
	private boolean is_check;
	private boolean is_enough;   //账户余额是否足够
	
	public String getAccount_balance() {
		return account_balance;
	}
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
	/**
	 * Under JavaBeans naming, isIs_enough and isIs_check expose the properties is_enough and
	 * is_check, which match the field names. Renaming these methods changes the property names
	 * that bean-based tools see.
	 */
	public boolean isIs_enough() {
		return is_enough;
	}
	public void setIs_enough(boolean is_enough) {
		this.is_enough = is_enough;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getBack_url() {
		return back_url;
	}
	public void setBack_url(String back_url) {
		this.back_url = back_url;
	}
	public String getScancode_url() {
		return scancode_url;
	}
	public void setScancode_url(String scancode_url) {
		this.scancode_url = scancode_url;
	}
	public boolean isIs_check() {
		return is_check;
	}
	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}
	
}
