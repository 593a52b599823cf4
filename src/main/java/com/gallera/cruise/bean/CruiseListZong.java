/*
 * Two-level data holder. The outer object carries status, msg and a list of left-hand entries, and
 * each left-hand entry has a name, a selection flag and its own list of right-hand entries.
 * Right-hand entries mix display strings with int ids and a selection flag. Nothing ties the flags
 * together, and setting one entry's flag does not clear another's. A caller that needs a single
 * selection must enforce it itself.
 */
package com.gallera.cruise.bean;

import java.util.List;

public class CruiseListZong {

	private String status;
	private String msg;

	private List<CruiseListZongLeft> list;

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

	public List<CruiseListZongLeft> getList() {
		return list;
	}

	public void setList(List<CruiseListZongLeft> list) {
		this.list = list;
	}

	public static class CruiseListZongLeft {
		private String name;
		/**
		 * Defaults to false until setIs_selected is called, as does the matching flag in
		 * CruiseListZongRight.
		 */
		private boolean is_selected;

		private List<CruiseListZongRight> list;

		public boolean isIs_selected() {
			return is_selected;
		}

		public void setIs_selected(boolean is_selected) {
			this.is_selected = is_selected;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<CruiseListZongRight> getList() {
			return list;
		}

		public void setList(List<CruiseListZongRight> list) {
			this.list = list;
		}
	}

	public static class CruiseListZongRight {
		private String daysName;
		private String daysNums;

		private String priceName;
		/**
		 * Both kept as text with no ordering check between them.
		 */
		private String s_price;
		private String e_price;
		private String date_m;

		/**
		 * These ints default to 0 until set, so this class alone cannot tell an id of 0 from one
		 * that was never assigned.
		 */
		private int daysNumsId;
		private int priceId;
		private int setoffId;

		private boolean is_selected;

		public int getDaysNumsId() {
			return daysNumsId;
		}

		public void setDaysNumsId(int daysNumsId) {
			this.daysNumsId = daysNumsId;
		}

		public int getPriceId() {
			return priceId;
		}

		public void setPriceId(int priceId) {
			this.priceId = priceId;
		}

		public int getSetoffId() {
			return setoffId;
		}

		public void setSetoffId(int setoffId) {
			this.setoffId = setoffId;
		}

		public boolean isIs_selected() {
			return is_selected;
		}

		public void setIs_selected(boolean is_selected) {
			this.is_selected = is_selected;
		}

		public String getDaysName() {
			return daysName;
		}

		public void setDaysName(String daysName) {
			this.daysName = daysName;
		}

		public String getDaysNums() {
			return daysNums;
		}

		public void setDaysNums(String daysNums) {
			this.daysNums = daysNums;
		}

		public String getPriceName() {
			return priceName;
		}

		public void setPriceName(String priceName) {
			this.priceName = priceName;
		}

		public String getS_price() {
			return s_price;
		}

		public void setS_price(String s_price) {
			this.s_price = s_price;
		}

		public String getE_price() {
			return e_price;
		}

		public void setE_price(String e_price) {
			this.e_price = e_price;
		}

		public String getDate_m() {
			return date_m;
		}

		public void setDate_m(String date_m) {
			this.date_m = date_m;
		}
	}
}
