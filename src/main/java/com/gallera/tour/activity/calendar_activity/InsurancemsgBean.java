/*
 * Holds one insurance package: id, package name, price, detail name and insurance_sn, all as
 * strings. Being Serializable lets a list of these travel as an Intent extra, and insurance_sn is
 * what the detail screen is opened with.
 */
package com.gallera.tour.activity.calendar_activity;

import java.io.Serializable;

/**
 * 保险产品信息
 */
public class InsurancemsgBean implements  Serializable{
	/**
	 * Fixed so instances serialized into Intent extras still match this class when read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 保险套餐id
	 */
	private String id;
	/**
	 * 保险套餐名称
	 */
	private String name;
	/**
	 * 价格
	 */
	private String sel_money;
	/**
	 * 套餐名称
	 */
	private String detailname;
	/**
	 * 保险id
	 */
	private String insurance_sn;

	

	public String getDetailname() {
		return detailname;
	}

	public void setDetailname(String detailname) {
		this.detailname = detailname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsurance_sn() {
		return insurance_sn;
	}

	public void setInsurance_sn(String insurance_sn) {
		this.insurance_sn = insurance_sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSel_money() {
		return sel_money;
	}

	public void setSel_money(String sel_money) {
		this.sel_money = sel_money;
	}

	

}
