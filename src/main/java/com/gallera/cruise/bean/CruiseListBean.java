/*
 * Plain data holder for a paged list response. The outer object carries status, msg, total, filter
 * and a list of item records, each held in the nested static class. Every scalar is kept as a
 * String, including counts, prices, profits and flags, so a caller must parse it before any
 * arithmetic or comparison. Neither class checks or converts what it is given: setters store the
 * reference and getters return it unchanged.
 */
package com.gallera.cruise.bean;

import java.util.List;

public class CruiseListBean {

	private String status;
	private String msg;
	/**
	 * Kept as text, not a number, so a caller that pages or sums must parse it and handle a null
	 * or non-numeric value itself.
	 */
	private String total;
	private String filter;

	/**
	 * Null until setData is called. getData hands back this same list object, so changes made
	 * through it are seen by every holder of this bean.
	 */
	private List<CruiseListItemBean> data;

	/**
	 * Status and msg are stored verbatim, and nothing in this class reads them to decide whether
	 * data is usable.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public List<CruiseListItemBean> getData() {
		return data;
	}

	public void setData(List<CruiseListItemBean> data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created without an outer CruiseListBean instance. Each field is an
	 * independent String with no default, and any field never set reads as null.
	 */
	public static class CruiseListItemBean {
		private String product_id;
		private String product_name;
		private String thumb;
		/**
		 * Price and profit values here are strings. Nothing enforces that min_profit does not
		 * exceed max_profit, or that min_price agrees with child_min_price or adult_min_price.
		 */
		private String min_price;
		private String passed_city;
		private String company_name;
		private String min_profit;
		private String max_profit;
		private String rebate_proportion;

		/**
		 * Flags such as is_own and is_storage are strings too, so a test must compare text rather
		 * than booleans. A null value means the flag was never set.
		 */
		private String is_own;
		private String parent_id;
		private String is_storage;
		private String setoff_date;
		/**
		 * Separate from the outer status field; the two are stored and read independently.
		 */
		private String status;

		private String line_name;
		private String harbor_name;

		private String line_id;
		private String harbor_id;

		private String seller_status;
		private String seller_name;

		private String admin_id;
		private String admin_name;

		private String company_id;

		private String supplier_id;// 供应商id
		private String supplier_name;// 供应商名称

		/**
		 * Another min/max pair kept as text, with no ordering check between the two.
		 */
		private String max_assistant_profit;
		private String min_assistant_profit;

		private String child_min_price;
		private String adult_min_price;

		/**
		 * Also a text flag; getIs_favorable returns null if it was never set.
		 */
		private String is_favorable;

		public String getIs_favorable() {
			return is_favorable;
		}

		public void setIs_favorable(String is_favorable) {
			this.is_favorable = is_favorable;
		}

		public String getAdult_min_price() {
			return adult_min_price;
		}

		public void setAdult_min_price(String adult_min_price) {
			this.adult_min_price = adult_min_price;
		}

		public String getChild_min_price() {
			return child_min_price;
		}

		public void setChild_min_price(String child_min_price) {
			this.child_min_price = child_min_price;
		}

		public String getCompany_id() {
			return company_id;
		}

		public void setCompany_id(String company_id) {
			this.company_id = company_id;
		}

		public String getSupplier_id() {
			return supplier_id;
		}

		public void setSupplier_id(String supplier_id) {
			this.supplier_id = supplier_id;
		}

		public String getSupplier_name() {
			return supplier_name;
		}

		public void setSupplier_name(String supplier_name) {
			this.supplier_name = supplier_name;
		}

		public String getAdmin_id() {
			return admin_id;
		}

		public void setAdmin_id(String admin_id) {
			this.admin_id = admin_id;
		}

		public String getSeller_name() {
			return seller_name;
		}

		public void setSeller_name(String seller_name) {
			this.seller_name = seller_name;
		}

		public String getAdmin_name() {
			return admin_name;
		}

		public void setAdmin_name(String admin_name) {
			this.admin_name = admin_name;
		}

		public String getLine_id() {
			return line_id;
		}

		public void setLine_id(String line_id) {
			this.line_id = line_id;
		}

		public String getSeller_status() {
			return seller_status;
		}

		public void setSeller_status(String seller_status) {
			this.seller_status = seller_status;
		}

		public String getHarbor_id() {
			return harbor_id;
		}

		public void setHarbor_id(String harbor_id) {
			this.harbor_id = harbor_id;
		}

		public String getMin_assistant_profit() {
			return min_assistant_profit;
		}

		public void setMin_assistant_profit(String min_assistant_profit) {
			this.min_assistant_profit = min_assistant_profit;
		}

		public String getMax_assistant_profit() {
			return max_assistant_profit;
		}

		public void setMax_assistant_profit(String max_assistant_profit) {
			this.max_assistant_profit = max_assistant_profit;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getIs_own() {
			return is_own;
		}

		public void setIs_own(String is_own) {
			this.is_own = is_own;
		}

		public String getParent_id() {
			return parent_id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public String getIs_storage() {
			return is_storage;
		}

		public void setIs_storage(String is_storage) {
			this.is_storage = is_storage;
		}

		public String getSetoff_date() {
			return setoff_date;
		}

		public void setSetoff_date(String setoff_date) {
			this.setoff_date = setoff_date;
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

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getMin_price() {
			return min_price;
		}

		public void setMin_price(String min_price) {
			this.min_price = min_price;
		}

		public String getPassed_city() {
			return passed_city;
		}

		public void setPassed_city(String passed_city) {
			this.passed_city = passed_city;
		}

		public String getLine_name() {
			return line_name;
		}

		public void setLine_name(String line_name) {
			this.line_name = line_name;
		}

		public String getHarbor_name() {
			return harbor_name;
		}

		public void setHarbor_name(String harbor_name) {
			this.harbor_name = harbor_name;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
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

		public String getRebate_proportion() {
			return rebate_proportion;
		}

		public void setRebate_proportion(String rebate_proportion) {
			this.rebate_proportion = rebate_proportion;
		}
	}
}
