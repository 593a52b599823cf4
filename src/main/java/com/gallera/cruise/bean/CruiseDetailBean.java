/*
 * Holds the detail record of one cruise product as a plain serializable object. There is a
 * top-level bean for the product, and nested static types for the day-by-day schedule, shore tours
 * and cabin types. Nearly every member is a field with a getter and setter that stores or returns
 * the reference it is given, so lists and maps are shared with the caller, not copied. The only
 * computed value is RoomBean.getMinPrice, which picks one bed price out of three. No setter
 * validates, converts or cross-checks values, so the fields may disagree with each other.
 */
package com.gallera.cruise.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Top-level product record. Most scalar values are kept as strings exactly as set, so any numeric
 * or date parsing is left to the caller. The few int fields default to 0 instead of null when
 * never set.
 */
public class CruiseDetailBean implements Serializable{

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6169841089921060077L;
	/**
	 * Declared as the concrete ArrayList type, and its setter takes ArrayList, so callers holding
	 * only a List must copy into an ArrayList before setting it.
	 */
	private ArrayList<String> albumBeanList ;
	private List<RoomBean> roomBeanList;//舱房类型列表
	private List<Schedule> scheduleList;//日程列表
	private List<TourBean> tourBeanList;//旅游地列表
	/**
	 * Stored identifier string; nothing in this class ties it to the cruise_name or product_id
	 * values.
	 */
	private String cruise_id;
	/**
	 * Kept as one raw string; splitting on commas is up to whoever reads it, and an empty or null
	 * value is stored as is.
	 */
	private String cruise_features;//邮轮具有的标签，逗号分隔
	/**
	 * Both rebate values are free-form strings with no parsing or range check here, so their
	 * numeric meaning is defined by whoever fills them.
	 */
	private String rebate;
	private String rebate_proportion;
	private String supplier_name;
    private String attachment;//航线安排附件链接
    private String passed_city;//途经城市
    private String harbor_id;//出发港口id
    private String harbor_name;//出发港口名字
    private String company_id;//供应商ID
    private String company_name;//签约公司名字
    private String setoff_date;//预计发航时间
    private String return_date;//预计到达时间
    private String schedule_days;//行程天数
    private String advance_day;//几天前预订
    private String visa_notice;//签证须知
    private String cost_exclusive;//不包含
    private String cost_include;//费用说明
    private String book_notice;//预定须知
    private String unsubscribe_info;//退款说明
    private String product_id;//产品id
    private String product_name;//产品名称
    private String cruise_name;//邮轮名称
    /**
     * String price for the product as a whole, separate from the int bed prices in RoomBean;
     * nothing here recomputes it from the room list.
     */
    private String min_price;//最低价
    private String features;//航线特色
    private String is_own;//是否有可调度空房间
    private String statusOfData;//状态
    /**
     * msg and status are independent of statusOfData; each setter changes only its own field.
     */
    private String msg;
    private String status;
    private String thumb;//邮轮图片路径
    private String stock;//邮轮剩余房间总数
    private String line_id;//航线id
    private String line_name;//航线名称
    private String seller_name;
    private String night_nums;//上船天数
    /**
     * Map from a string key to a cabin type. It is filled and read separately from roomBeanList,
     * and nothing in this class keeps the two in step.
     */
    private Map<String,RoomBean> roomTypeMap;
    /**
     * Stored as a string, so the values 0 and 1 must be compared as text, for example
     * "1".equals(getIs_open()).
     */
    private String is_open;//邮轮竞价房状态，0为关闭上架，1为开启上架
    /**
     * The three int flags read as 0 until set, so an unset flag cannot be told apart from an
     * explicit 0.
     */
    private int is_storage;//是否是仓储商品
    private int is_signing;//是否是签约
    private int is_collected;//邮轮是否被收藏
    private String contacts;//联系人
    private String is_favorable;//是否是特惠产品
    private String favorable_money;//节省差值
    private String cost_adult_min_price;//成人最低结算价
    private String cost_child_min_price;//儿童最低结算价
    private String adult_min_price;//成人最低价格
    private String child_min_price;//儿童最低价格
    private String redpack;//客户预约红包抵扣金额
    private String auto_shevles;//自动上架时间
    /**
     * Two independent string fields with plain accessors; no other member reads them.
     */
    private String qrcode1;
    private String qrcode2;

    public String getQrcode1() {
        return qrcode1;
    }

    public void setQrcode1(String qrcode1) {
        this.qrcode1 = qrcode1;
    }

    public String getQrcode2() {
        return qrcode2;
    }

    public void setQrcode2(String qrcode2) {
        this.qrcode2 = qrcode2;
    }

    public String getAuto_shevles() {
        return auto_shevles;
    }

    public void setAuto_shevles(String auto_shevles) {
        this.auto_shevles = auto_shevles;
    }

    public String getRedpack() {
        return redpack;
    }

    public void setRedpack(String redpack) {
        this.redpack = redpack;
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

	public String getCost_adult_min_price() {
		return cost_adult_min_price;
	}

	public void setCost_adult_min_price(String cost_adult_min_price) {
		this.cost_adult_min_price = cost_adult_min_price;
	}

	public String getCost_child_min_price() {
		return cost_child_min_price;
	}

	public void setCost_child_min_price(String cost_child_min_price) {
		this.cost_child_min_price = cost_child_min_price;
	}

	public String getIs_favorable() {
		return is_favorable;
	}

	public void setIs_favorable(String is_favorable) {
		this.is_favorable = is_favorable;
	}

	public String getFavorable_money() {
		return favorable_money;
	}

	public void setFavorable_money(String favorable_money) {
		this.favorable_money = favorable_money;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public int getIs_signing() {
		return is_signing;
	}

	public void setIs_signing(int is_signing) {
		this.is_signing = is_signing;
	}

	public int getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(int is_collected) {
		this.is_collected = is_collected;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	/**
	 * Declared between methods but ordinary instance fields like those at the top; placement has
	 * no effect on initialization or serialization.
	 */
	private String admin_id;//管理员id
    private String admin_name;//管理员名字
    /**
     * Assistant profit bounds are unparsed strings; no check keeps the minimum below the maximum.
     */
    private String max_assistant_profit;
    private String min_assistant_profit;
    
    
	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}

	public String getIs_own() {
		return is_own;
	}

	public void setIs_own(String is_own) {
		this.is_own = is_own;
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

    public String getStatusOfData() {
		return statusOfData;
	}

	public void setStatusOfData(String statusOfData) {
		this.statusOfData = statusOfData;
	}

	/**
	 * Same as the assistant bounds: both profit bounds are strings that are never compared or
	 * validated here.
	 */
	private String min_profit;//最低利润
    private String max_profit;//最高利润
    
	/**
	 * Returns 0 when never set, because the field is a primitive int.
	 */
	public int getIs_storage() {
		return is_storage;
	}

	public void setIs_storage(int is_storage) {
		this.is_storage = is_storage;
	}

	/**
	 * Product-level stock string, separate from the per-cabin stock strings in RoomBean; nothing
	 * sums the cabins into it.
	 */
	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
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

	public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    /**
     * Returns the stored map itself, so changes made through the result are visible in this bean
     * and in anyone else holding the same map.
     */
    public Map<String, RoomBean> getRoomTypeMap() {
        return roomTypeMap;
    }

    /**
     * Keeps the caller's map by reference; a null argument is stored and later returned as null.
     */
    public void setRoomTypeMap(Map<String, RoomBean> roomTypeMap) {
        this.roomTypeMap = roomTypeMap;
    }

    public String getNight_nums() {
        return night_nums;
    }

    public void setNight_nums(String night_nums) {
        this.night_nums = night_nums;
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    /**
     * Returns the live list, not a copy; adding to it changes the bean.
     */
    public ArrayList<String> getAlbumBeanList() {
        return albumBeanList;
    }

    public void setAlbumBeanList(ArrayList<String> albumBeanList) {
        this.albumBeanList = albumBeanList;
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

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getCruise_name() {
        return cruise_name;
    }

    public void setCruise_name(String cruise_name) {
        this.cruise_name = cruise_name;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getCost_include() {
        return cost_include;
    }

    public void setCost_include(String cost_include) {
        this.cost_include = cost_include;
    }

    public String getVisa_notice() {
        return visa_notice;
    }

    public void setVisa_notice(String visa_notice) {
        this.visa_notice = visa_notice;
    }

    public String getCost_exclusive() {
        return cost_exclusive;
    }

    public void setCost_exclusive(String cost_exclusive) {
        this.cost_exclusive = cost_exclusive;
    }

    public String getBook_notice() {
        return book_notice;
    }

    public void setBook_notice(String book_notice) {
        this.book_notice = book_notice;
    }

    public String getUnsubscribe_info() {
        return unsubscribe_info;
    }

    public void setUnsubscribe_info(String unsubscribe_info) {
        this.unsubscribe_info = unsubscribe_info;
    }

    public String getHarbor_name() {
        return harbor_name;
    }

    public void setHarbor_name(String harbor_name) {
        this.harbor_name = harbor_name;
    }

    public String getSetoff_date() {
        return setoff_date;
    }

    public void setSetoff_date(String setoff_date) {
        this.setoff_date = setoff_date;
    }

    public String getReturn_date() {
        return return_date;
    }

    public void setReturn_date(String return_date) {
        this.return_date = return_date;
    }

    public String getAdvance_day() {
        return advance_day;
    }

    public void setAdvance_day(String advance_day) {
        this.advance_day = advance_day;
    }

    public String getSchedule_days() {
        return schedule_days;
    }

    public void setSchedule_days(String schedule_days) {
        this.schedule_days = schedule_days;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getPassed_city() {
        return passed_city;
    }

    public void setPassed_city(String passed_city) {
        this.passed_city = passed_city;
    }

    public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getRebate_proportion() {
		return rebate_proportion;
	}

	public void setRebate_proportion(String rebate_proportion) {
		this.rebate_proportion = rebate_proportion;
	}

    public String getCruise_id() {
        return cruise_id;
    }

    public void setCruise_id(String cruise_id) {
        this.cruise_id = cruise_id;
    }

    public String getCruise_features() {
        return cruise_features;
    }

    public void setCruise_features(String cruise_features) {
        this.cruise_features = cruise_features;
    }
    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }
    public String getHarbor_id() {
        return harbor_id;
    }

    public void setHarbor_id(String harbor_id) {
        this.harbor_id = harbor_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Returns the shared schedule list, or null if it was never set; callers iterating it should
     * expect null.
     */
    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Same sharing rule as the other lists: the returned list is the stored instance.
     */
    public List<RoomBean> getRoomBeanList() {
        return roomBeanList;
    }

    public void setRoomBeanList(List<RoomBean> roomBeanList) {
        this.roomBeanList = roomBeanList;
    }


    public List<TourBean> getTourBeanList() {
        return tourBeanList;
    }

    public void setTourBeanList(List<TourBean> tourBeanList) {
        this.tourBeanList = tourBeanList;
    }

    /**
     * One itinerary entry. The class is static, so it carries no reference to an enclosing
     * CruiseDetailBean and can be created and serialized on its own. All values are strings and
     * are stored without checks.
     */
    public static class Schedule implements Serializable{
		/**
		 * Separate stream version for this nested type; it must stay fixed for old serialized
		 * schedules to load.
		 */
		private static final long serialVersionUID = -6018994143664864457L;
		private String schedule_id;//行程id
        private String title;//行程Title
        private String schedule_type;//行程type
        /**
         * Kept as a string, so ordering schedules by day needs parsing by the caller; this class
         * does no sorting.
         */
        private String day;//行程天数
        private String arrival_time;//到达时间
        private String sail_time;//离开时间
        private String breakfast;//早餐
        private String lunch;//中餐
        private String dinner;//晚餐
        private String detail;//行程介绍
        private String type;//行程类型
        private String destination;//目的地
        /**
         * Per-entry list of strings, independent of the top-level album list; like that one, it is
         * fixed to ArrayList by its accessors.
         */
        private ArrayList<String> albumBeanList ;

        public String getSchedule_id() {
            return schedule_id;
        }

        public void setSchedule_id(String schedule_id) {
            this.schedule_id = schedule_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSchedule_type() {
            return schedule_type;
        }

        public void setSchedule_type(String schedule_type) {
            this.schedule_type = schedule_type;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getArrival_time() {
            return arrival_time;
        }

        public void setArrival_time(String arrival_time) {
            this.arrival_time = arrival_time;
        }

        public String getSail_time() {
            return sail_time;
        }

        public void setSail_time(String sail_time) {
            this.sail_time = sail_time;
        }

        public String getBreakfast() {
            return breakfast;
        }

        public void setBreakfast(String breakfast) {
            this.breakfast = breakfast;
        }

        public String getLunch() {
            return lunch;
        }

        public void setLunch(String lunch) {
            this.lunch = lunch;
        }

        public String getDinner() {
            return dinner;
        }

        public void setDinner(String dinner) {
            this.dinner = dinner;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
        
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        
        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }
        
        /**
         * Returns the live list held by this entry.
         */
        public ArrayList<String> getAlbumBeanList() {
            return albumBeanList;
        }

        public void setAlbumBeanList(ArrayList<String> albumBeanList) {
            this.albumBeanList = albumBeanList;
        }
        
    }

    /**
     * One shore tour. It is static and Serializable like Schedule, with every field a plain string
     * or list stored as given.
     */
    public static class TourBean implements Serializable{
		private static final long serialVersionUID = 3485612918500325809L;
		private String tour_id;//旅游地id
        private String tour_name;//旅游地名称
        private String breakfast;//早餐
        private String lunch;//中餐
        private String dinner;//晚餐
        private String detail;//介绍
        /**
         * Price and charging mode are both strings; nothing here combines them into an amount.
         */
        private String tour_price;//费用
        private String fee_status;//如何收费
        /**
         * Per-tour list of strings; the accessors require ArrayList, matching the other album
         * lists.
         */
        private ArrayList<String> albumBeanList ;

        public String getTour_id() {
            return tour_id;
        }

        public void setTour_id(String tour_id) {
            this.tour_id = tour_id;
        }

        public String getTour_name() {
            return tour_name;
        }

        public void setTour_name(String tour_name) {
            this.tour_name = tour_name;
        }

        public String getBreakfast() {
            return breakfast;
        }

        public void setBreakfast(String breakfast) {
            this.breakfast = breakfast;
        }

        public String getLunch() {
            return lunch;
        }

        public void setLunch(String lunch) {
            this.lunch = lunch;
        }

        public String getDinner() {
            return dinner;
        }

        public void setDinner(String dinner) {
            this.dinner = dinner;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTour_price() {
            return tour_price;
        }

        public void setTour_price(String tour_price) {
            this.tour_price = tour_price;
        }

       
		public String getFee_status() {
			return fee_status;
		}

		public void setFee_status(String fee_status) {
			this.fee_status = fee_status;
		}

		public ArrayList<String> getAlbumBeanList() {
			return albumBeanList;
		}

		public void setAlbumBeanList(ArrayList<String> albumBeanList) {
			this.albumBeanList = albumBeanList;
		}
    }

    /**
     * One cabin type and its booking selection. The class mixes private fields reached through
     * accessors with public counters that callers may also write directly, since both routes touch
     * the same variables. Bed prices are ints so getMinPrice can test them against zero.
     */
    public static class RoomBean implements Serializable{

		/**
		 * Fixed stream version for serialized cabin records.
		 */
		private static final long serialVersionUID = -7551392171435886009L;
		/**
		 * Plain string identifier with accessors; nothing in this class reads it.
		 */
		private String c_id;
        private String product_id;//产品id 
        private String cabin_name;//房间名字
        private String cabin_id;//舱号 
        private String type_name;//房间类型名称 
        private String window;//窗口信息：boys为有窗，null为没有窗 
        private String type_id;//房间类型id 
        /**
         * The three int bed prices default to 0. getMinPrice treats 0 as "no price for this bed",
         * so a bed that really costs nothing cannot be told apart from one that was never set.
         */
        private int first_price;//第一张床价格 
        private int second_price;//第二张床价格 
        private int third_price;//第三张床价格 
        private String rebate;//返利 
        private String sell;//已售 
        private String stock;//剩余数量 
        /**
         * Stored value set from outside; it is not derived from getMinPrice or the bed prices.
         */
        private int typeMinPrice;
        /**
         * Both tags start at 0 and change only through their setters.
         */
        private int tag = 0;
        private int tagchild = 0;
        /**
         * Public field with no accessor, so it is read and written directly; it starts false on a
         * newly built object.
         */
        public boolean readingDetail=false;//是否在详情页阅读
       
        private String size;//面积
        private String num;//人数
        private String floors;//楼层
        private String profile;//房型介绍
        private String profits;//利润
        /**
         * Settlement prices stay as strings while the sell prices are ints, so comparing the two
         * means parsing these first.
         */
        private String first_price_basic;//成人结算价
        private String second_price_basic;//儿童（第二价格）结算价
        private String third_price_basic;//儿童（第三价格）结算价
        private String cabin_rebate;//返点
        /**
         * Total is a stored string; no method here works it out from the counts and prices.
         */
        private String totalPrice;//总价
        /**
         * Occupied bed count as a string, separate from the int people counters below.
         */
        private String occupancy_num;//占用床位数
        
        
       
		public String getOccupancy_num() {
			return occupancy_num;
		}

		public void setOccupancy_num(String occupancy_num) {
			this.occupancy_num = occupancy_num;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		//成人 儿童 房间
        public int adultCount=0;
        /**
         * Public counters shared by direct field access and the getters and setters; childCount is
         * explicitly 0, and the rest also start at 0 as int defaults.
         */
        public int childCount=0;
        /**
         * roomCount and the three per-bed people counts are never checked against adultCount or
         * childCount here.
         */
        public int roomCount;
        public int firstPeople;
        public int secondPeople;
        public int thirdPeople;
        /**
         * Package-private with no initializer, so it is null until setCvb_list is called; code in
         * the same package can also assign it directly.
         */
        List<CommonVisitorsBean> cvb_list;

        /**
         * Returns the stored list reference itself, or null before it is set.
         */
        public List<CommonVisitorsBean> getCvb_list() {
			return cvb_list;
		}

		public void setCvb_list(List<CommonVisitorsBean> cvb_list) {
			this.cvb_list = cvb_list;
		}

		public int getTagchild() {
			return tagchild;
		}

		public void setTagchild(int tagchild) {
			this.tagchild = tagchild;
		}

		public String getProfits() {
			return profits;
		}

		public void setProfits(String profits) {
			this.profits = profits;
		}

		public String getCabin_rebate() {
            return cabin_rebate;
        }

        public void setCabin_rebate(String cabin_rebate) {
            this.cabin_rebate = cabin_rebate;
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

        /**
         * Reads the same public field that callers can also access directly.
         */
        public int getAdultCount() {
			return adultCount;
		}

		public void setAdultCount(int adultCount) {
			this.adultCount = adultCount;
		}

		public int getChildCount() {
			return childCount;
		}

		public void setChildCount(int childCount) {
			this.childCount = childCount;
		}

		public int getRoomCount() {
			return roomCount;
		}

		public void setRoomCount(int roomCount) {
			this.roomCount = roomCount;
		}

		public int getFirstPeople() {
			return firstPeople;
		}

		public void setFirstPeople(int firstPeople) {
			this.firstPeople = firstPeople;
		}

		public int getSecondPeople() {
			return secondPeople;
		}

		public void setSecondPeople(int secondPeople) {
			this.secondPeople = secondPeople;
		}

		public int getThirdPeople() {
			return thirdPeople;
		}

		public void setThirdPeople(int thirdPeople) {
			this.thirdPeople = thirdPeople;
		}

		/**
		 * Returns the current tag, 0 unless a setter changed it.
		 */
		public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getTypeMinPrice() {
            return typeMinPrice;
        }

        public void setTypeMinPrice(int typeMinPrice) {
            this.typeMinPrice = typeMinPrice;
        }

        /**
         * The getter comes before the declaration of count; Java allows this because fields are
         * class members, not local variables.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Defaults to 0 and, unlike the public counters, is only reachable through getCount and
         * setCount.
         */
        private int count;

        // 取第一个非零价格，依次检查第三、第二、第一张床价格
        public int getMinPrice() {
            Integer f = 0;
            try {
                f = Math.round(first_price);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Integer s = 0;
            try {
                s = Math.round(second_price);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Integer t = 0;
            try {
                t = Math.round(third_price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Integer compared with an int literal is unboxed, so this is a numeric test.
            // Preference order beats size: third=1200, second=3000 gives 1200; third=0,
            // second=3000, first=5000 gives 3000; all zero gives 0.
            if (t != 0) {
                return t;
            }
            if (s != 0) {
                return s;
            }
            // Reached only when both later prices are 0, so first_price is returned even if it is
            // 0 too.
            return f;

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

        /**
         * Declared among the methods but an ordinary private field, null until set.
         */
        private String cabin_thumb;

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

        /**
         * Returned exactly as stored, so null is a possible value and callers must handle it.
         */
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
         * Raw stored price; unlike getMinPrice, it does no fallback to another bed.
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

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public String getSell() {
            return sell;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }

        /**
         * Per-cabin stock string, stored as given; sell and stock are not checked against each
         * other.
         */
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

        /**
         * Capacity as a string; nothing limits the people counters by it.
         */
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
    }
}
