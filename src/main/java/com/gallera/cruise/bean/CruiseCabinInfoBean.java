/*
 * Holds the cabin data for one cruise product as plain serializable value objects with no logic of
 * their own. The outer object carries the product's identity, a status code and message, a
 * product-level minimum cost and two flags, and its cabins as both a list and a String-keyed map.
 * Each CabinBean holds one cabin option with first, second and third occupant prices in several
 * forms (int quotes, plus base, seller and suggested strings) and a list of PriceListBean rows.
 * Nothing is validated or computed, so callers fill fields through the setters in any order.
 */
package com.gallera.cruise.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable lets a whole product travel with its cabins; the nested classes are Serializable
 * too, but serialization also needs the List and Map objects that callers pass to the setters to
 * be serializable.
 */
public class CruiseCabinInfoBean implements Serializable {
	private String product_id;     //邮轮id
	private String product_name;   //邮轮名称
	private String belongs;        //提供商
	/**
	 * status is a String, so success is checked by comparing text such as "200", not a number; it
	 * stays null until setStatus is called.
	 */
	private String status;         //状态码 200成功
	private String msg;            //状态信息
	/**
	 * roomBeanList and roomTypeMap are set separately and nothing here keeps them in step, so a
	 * cabin in the list need not be in the map, or the other way round.
	 */
	private List<CabinBean> roomBeanList; //舱位信息列表
	/**
	 * The map's String keys are whatever the caller chooses; no method here builds or checks them.
	 */
	private Map<String,CabinBean> roomTypeMap; //舱位类型Map
	/**
	 * The minimum is kept as text; callers must parse it before comparing, and it is null when
	 * unset.
	 */
	private String min_price_basic;  //该邮轮成本最小价格
	/**
	 * This product-level flag is separate from CabinBean's own is_favorable; setting one never
	 * changes the other.
	 */
	private String is_favorable; // 是否特惠  0 普通  1 特惠
	/**
	 * Held as the text "1" or "0" rather than a boolean, so a null value means neither case has
	 * been set.
	 */
	private String is_storage; //是否是仓库邮轮  1是仓库邮轮   0不是仓库邮轮
	
	public String getIs_favorable() {
		return is_favorable;
	}

	public void setIs_favorable(String is_favorable) {
		this.is_favorable = is_favorable;
	}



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

	public String getBelongs() {
		return belongs;
	}

	public void setBelongs(String belongs) {
		this.belongs = belongs;
	}

	public List<CabinBean> getRoomBeanList() {
		return roomBeanList;
	}

	public void setRoomBeanList(List<CabinBean> roomBeanList) {
		this.roomBeanList = roomBeanList;
	}

	public Map<String, CabinBean> getRoomTypeMap() {
		return roomTypeMap;
	}

	public void setRoomTypeMap(Map<String, CabinBean> roomTypeMap) {
		this.roomTypeMap = roomTypeMap;
	}

	public String getMin_price_basic() {
		return min_price_basic;
	}

	public void setMin_price_basic(String min_price_basic) {
		this.min_price_basic = min_price_basic;
	}

	public String getIs_storage() {
		return is_storage;
	}

	public void setIs_storage(String is_storage) {
		this.is_storage = is_storage;
	}

	/**
	 * A static nested class, so cabins can be built without an outer instance. The fixed
	 * serialVersionUID keeps stored forms readable while the field layout stays compatible.
	 */
	public static class CabinBean implements Serializable {
		private static final long serialVersionUID = -7551392171435886009L;
		/**
		 * 现在是第几个套餐
		 */
		private int count;
		/**
		 * c_id, type_id, sell, album and stock carry no comment of their own; they are stored and
		 * returned as given.
		 */
		private String c_id;
		private String product_id; //邮轮ID
		private String cabin_thumb; //舱位缩略图
		private String type_name;//套餐名称
		private String window;//窗户类型	内舱 海景 阳台 商务房
		private String type_id;
		/**
		 * The three quote fields are int and default to 0, so a real price of 0 cannot be told
		 * from one never set. The base, seller and suggested variants are Strings that stay null
		 * when unset.
		 */
		private int first_price; //1人报价
		private int second_price; //2人报价
		private int third_price; //3人报价
		private String sell;
		private String album;
		private String stock;
		private String cabin_id;//	舱位iD
		/**
		 * All descriptive fields (name, size, position, beds, profile) are free text; the sample
		 * values beside them show typical content only.
		 */
		private String cabin_name;//	舱位名称	阳光/135937
		private String size;//	面积	15m
		private String num;//	预计选房位置	1层/2层
		private String floors;//	床位	3张床
		private String profile;//	描述
		/**
		 * The base prices are Strings, unlike the int quotes above; converting between the two is
		 * left to callers.
		 */
		private String first_price_basic; //第一人(不显示在外网)
		private String second_price_basic; //第二人(不显示在外网)
		private String third_price_basic; //第三人(不显示在外网)
		/**
		 * profit_type, min_profit, min_sell_price and profit are stored together but never related
		 * here; any profit calculation happens outside this class.
		 */
		private String profit_type;//利润获取方式
		private String min_profit;   //最低利润
		private String min_sell_price;   //渠道最低售价
		private String profit;   //最终利润
		private String seller_first_price; //商家第一人
		private String seller_second_price; //商家第二人
		private String seller_third_price; //商家第三人
		/**
		 * The cabin-level flag uses the same "0"/"1" text as the product-level one but is kept
		 * independently.
		 */
		private String is_favorable; //是否是特惠价格  0 正常 1 特惠
		
		public String getMin_sell_price() {
			return min_sell_price;
		}

		public void setMin_sell_price(String min_sell_price) {
			this.min_sell_price = min_sell_price;
		}

		public String getIs_favorable() {
			return is_favorable;
		}

		public void setIs_favorable(String is_favorable) {
			this.is_favorable = is_favorable;
		}

		public String getAlbum() {
			return album;
		}

		public void setAlbum(String album) {
			this.album = album;
		}
		public String getProfit_type() {
			return profit_type;
		}

		public void setProfit_type(String profit_type) {
			this.profit_type = profit_type;
		}

		public String getProfit() {
			return profit;
		}

		public void setProfit(String profit) {
			this.profit = profit;
		}

		public String getSeller_first_price() {
			return seller_first_price;
		}

		public void setSeller_first_price(String seller_first_price) {
			this.seller_first_price = seller_first_price;
		}

		public String getSeller_second_price() {
			return seller_second_price;
		}

		public void setSeller_second_price(String seller_second_price) {
			this.seller_second_price = seller_second_price;
		}

		public String getSeller_third_price() {
			return seller_third_price;
		}

		public void setSeller_third_price(String seller_third_price) {
			this.seller_third_price = seller_third_price;
		}

		/**
		 * Declared among the accessors, which Java allows. It is null until setPriceListBean is
		 * called, so callers must check before iterating.
		 */
		private List<PriceListBean> priceListBean;

		public List<PriceListBean> getPriceListBean() {
			return priceListBean;
		}

		public void setPriceListBean(List<PriceListBean> priceListBean) {
			this.priceListBean = priceListBean;
		}

		/**
		 * The suggested prices are the third String price set per occupant, alongside the base and
		 * seller prices.
		 */
		private String first_suggested_price; //主推第一人(不显示在外网)
		private String second_suggested_price; //主推第二人(不显示在外网)
		private String third_suggested_price; //主推第三人(不显示在外网)

		public String getFirst_suggested_price() {
			return first_suggested_price;
		}

		public void setFirst_suggested_price(String first_suggested_price) {
			this.first_suggested_price = first_suggested_price;
		}

		public String getSecond_suggested_price() {
			return second_suggested_price;
		}

		public void setSecond_suggested_price(String second_suggested_price) {
			this.second_suggested_price = second_suggested_price;
		}

		public String getThird_suggested_price() {
			return third_suggested_price;
		}

		public void setThird_suggested_price(String third_suggested_price) {
			this.third_suggested_price = third_suggested_price;
		}

		public String getMin_profit() {
			return min_profit;
		}

		public void setMin_profit(String min_profit) {
			this.min_profit = min_profit;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getC_id() {
			return c_id;
		}

		public void setC_id(String c_id) {
			this.c_id = c_id;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getCabin_thumb() {
			return cabin_thumb;
		}

		public void setCabin_thumb(String cabin_thumb) {
			this.cabin_thumb = cabin_thumb;
		}
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public String getWindow() {
			return window;
		}

		public void setWindow(String window) {
			this.window = window;
		}


		public String getType_id() {
			return type_id;
		}
		public void setType_id(String type_id) {
			this.type_id = type_id;
		}


		/**
		 * Returns 0 when no price was set; see the field note on telling unset from zero.
		 */
		public int getFirst_price() {
			return first_price;
		}

		public void setFirst_price(int first_price) {
			this.first_price = first_price;
		}

		public int getSecond_price() {
			return second_price;
		}

		public void setSecond_price(int second_price) {
			this.second_price = second_price;
		}

		public int getThird_price() {
			return third_price;
		}

		public void setThird_price(int third_price) {
			this.third_price = third_price;
		}

		public String getSell() {
			return sell;
		}

		public void setSell(String sell) {
			this.sell = sell;
		}
		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}
		public String getCabin_id() {
			return cabin_id;
		}

		public void setCabin_id(String cabin_id) {
			this.cabin_id = cabin_id;
		}

		public String getCabin_name() {
			return cabin_name;
		}

		public void setCabin_name(String cabin_name) {
			this.cabin_name = cabin_name;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getFloors() {
			return floors;
		}

		public void setFloors(String floors) {
			this.floors = floors;
		}
		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}
		public String getFirst_price_basic() {
			return first_price_basic;
		}

		public void setFirst_price_basic(String first_price_basic) {
			this.first_price_basic = first_price_basic;
		}

		public String getSecond_price_basic() {
			return second_price_basic;
		}

		public void setSecond_price_basic(String second_price_basic) {
			this.second_price_basic = second_price_basic;
		}

		public String getThird_price_basic() {
			return third_price_basic;
		}

		public void setThird_price_basic(String third_price_basic) {
			this.third_price_basic = third_price_basic;
		}
	}
	/**
	 * A sibling of CabinBean, not nested in it; CabinBean refers to it by its simple name because
	 * both sit in the same outer class.
	 */
	public static class PriceListBean implements Serializable{

		/**
		 * Fixed at 1L; changing fields incompatibly without changing this breaks reading older
		 * serialized rows.
		 */
		private static final long serialVersionUID = 1L;
		private String sell_price;
		/**
		 * Starts as "0", so the getter returns "0" rather than null when no assistant price was
		 * given. Passing null to the setter replaces it with null.
		 */
		private String assistantPrice="0";  //管家价格
		/**
		 * Text, null until set; which occupant it names is up to the caller.
		 */
		private String	assistantPriceCount; //第几人

		public String getSell_price() {
			return sell_price;
		}

		public void setSell_price(String sell_price) {
			this.sell_price = sell_price;
		}

		public String getAssistantPrice() {
			return assistantPrice;
		}

		public void setAssistantPrice(String assistantPrice) {
			this.assistantPrice = assistantPrice;
		}

		public String getAssistantPriceCount() {
			return assistantPriceCount;
		}

		public void setAssistantPriceCount(String assistantPriceCount) {
			this.assistantPriceCount = assistantPriceCount;
		}

		/**
		 * These four fields start as null like the rest of the row. Prices stay text, so any
		 * arithmetic on them needs parsing first.
		 */
		private String pricecount;
		private String basic_price;
		private String suggested_price;
		private String item_name;

		public String getPricecount() {
			return pricecount;
		}

		public void setPricecount(String pricecount) {
			this.pricecount = pricecount;
		}

		public String getBasic_price() {
			return basic_price;
		}

		public void setBasic_price(String basic_price) {
			this.basic_price = basic_price;
		}

		public String getSuggested_price() {
			return suggested_price;
		}

		public void setSuggested_price(String suggested_price) {
			this.suggested_price = suggested_price;
		}

		public String getItem_name() {
			return item_name;
		}

		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}
	}
}
