/*
 * Holds one calendar day's data as received from JSON: the date, the total and booked members, a
 * custom flag, three minimum prices kept as strings, and a list of price tiers. MyCalendarDayInfo
 * builds it with JSON.parseObject and reads the date, the stock and the prices from it. It is also
 * written to and read from a Parcel, with PriceSystemEntity nested for each tier. writeToParcel
 * and the Parcel constructor move every field in one fixed order, so a new field has to be added
 * to both at the same position.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewCelendarInfo implements Parcelable {
    private String week;
    /**
     * Date text that MyCalendarDayInfo parses with the yyyy-MM-dd pattern; empty or unparsable
     * text leaves the day without a Calendar.
     */
    private String date_time;
    /**
     * Total places; getStock subtracts order_members from this value.
     */
    private int members;
    private String b_day;
    private String b_hour;
    private String b_minute;
    private String mission_time;
    private int order_members;
    private String js_datetime;
    /**
     * Kept as a string. MyCalendarDayInfo marks the day checked when it parses to 1 and switches
     * the label to tier prices when it equals "2".
     */
    private String is_custom;
    private int start_time;
    /**
     * Used for the label when from is neither 0 nor 3. Like the other price fields it is parsed
     * only when a label is built, so bad text shows up there as an empty label.
     */
    private String min_sale_price;
    /**
     * Read for the label only when from is 3, and then ahead of any custom-price rule.
     */
    private String min_cost_price;//最小成本价
    /**
     * Read for the label when from is 0 and the day is not custom-priced.
     */
    private String min_sell_price;//最小卖价
    /**
     * Stays null when the JSON has no tiers; MyCalendarDayInfo scans each tier's sale_price for
     * the lowest value.
     */
    private List<PriceSystemEntity> price_system;

    /**
     * Gives JSON.parseObject a no-argument constructor to create an instance before the fields are
     * filled in.
     */
    public NewCelendarInfo() {
    }

    public String getMin_cost_price() {
        return min_cost_price;
    }

    public void setMin_cost_price(String min_cost_price) {
        this.min_cost_price = min_cost_price;
    }

    public String getMin_sell_price() {
        return min_sell_price;
    }

    public void setMin_sell_price(String min_sell_price) {
        this.min_sell_price = min_sell_price;
    }

    public String getMin_sale_price() {
        return min_sale_price;
    }

    public void setMin_sale_price(String min_sale_price) {
        this.min_sale_price = min_sale_price;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getB_day() {
        return b_day;
    }

    public void setB_day(String b_day) {
        this.b_day = b_day;
    }

    public String getB_hour() {
        return b_hour;
    }

    public void setB_hour(String b_hour) {
        this.b_hour = b_hour;
    }

    public String getB_minute() {
        return b_minute;
    }

    public void setB_minute(String b_minute) {
        this.b_minute = b_minute;
    }

    public String getMission_time() {
        return mission_time;
    }

    public void setMission_time(String mission_time) {
        this.mission_time = mission_time;
    }

    public int getOrder_members() {
        return order_members;
    }

    public void setOrder_members(int order_members) {
        this.order_members = order_members;
    }

    public String getJs_datetime() {
        return js_datetime;
    }

    public void setJs_datetime(String js_datetime) {
        this.js_datetime = js_datetime;
    }

    public String getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }


    public List<PriceSystemEntity> getPrice_system() {
        return price_system;
    }

    public void setPrice_system(List<PriceSystemEntity> price_system) {
        this.price_system = price_system;
    }

    /**
     * Plain int subtraction, so the result can be negative; members 30 and order_members 12 give
     * 18.
     */
    public int getStock() {
        int stock = 0;
        try {
            stock = getMembers() - getOrder_members();
        } catch (Exception ignored) {
        }
        return stock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. The tier list goes last
     * through writeTypedList, which also records a null list so that it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.week);
        dest.writeString(this.date_time);
        dest.writeInt(this.members);
        dest.writeString(this.b_day);
        dest.writeString(this.b_hour);
        dest.writeString(this.b_minute);
        dest.writeString(this.mission_time);
        dest.writeInt(this.order_members);
        dest.writeString(this.js_datetime);
        dest.writeString(this.is_custom);
        dest.writeInt(this.start_time);
        dest.writeString(this.min_sale_price);
        dest.writeString(this.min_cost_price);
        dest.writeString(this.min_sell_price);
        dest.writeTypedList(this.price_system);
    }

    /**
     * Reads in the same order writeToParcel writes; reading any field out of turn would shift
     * every later value into the wrong field.
     */
    protected NewCelendarInfo(Parcel in) {
        this.week = in.readString();
        this.date_time = in.readString();
        this.members = in.readInt();
        this.b_day = in.readString();
        this.b_hour = in.readString();
        this.b_minute = in.readString();
        this.mission_time = in.readString();
        this.order_members = in.readInt();
        this.js_datetime = in.readString();
        this.is_custom = in.readString();
        this.start_time = in.readInt();
        this.min_sale_price = in.readString();
        this.min_cost_price = in.readString();
        this.min_sell_price = in.readString();
        this.price_system = in.createTypedArrayList(PriceSystemEntity.CREATOR);
    }

    /**
     * Required by Parcelable; the readParcelable call in MyCalendarDayInfo finds this through the
     * class loader it is given.
     */
    public static final Parcelable.Creator<NewCelendarInfo> CREATOR = new Parcelable.Creator<NewCelendarInfo>() {
        @Override
        public NewCelendarInfo createFromParcel(Parcel source) {
            return new NewCelendarInfo(source);
        }

        @Override
        public NewCelendarInfo[] newArray(int size) {
            return new NewCelendarInfo[size];
        }
    };

    /**
     * One price tier of the day, with every value a string as delivered. In this code
     * MyCalendarDayInfo reads only sale_price, which it parses as a float to find the cheapest
     * tier.
     */
    public static class PriceSystemEntity implements Parcelable {
        private String id;
        private String name;
        private String product_id;
        private String assistant_id;
        private String is_delete;
        private String type;
        private String cost_price;
        private String sell_price;
        /**
         * Compared across tiers for custom-priced days; a null or non-numeric value here empties
         * the whole day label.
         */
        private String sale_price;
        private String min_sell_price;
        private String profit_type;
        private String profit;
        private String product_profit;
        private String product_rebate;
        private String level;
        private String date_time;
        private String add_time;
        private String update_time;
        private String flag;
        private String memberNum;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(String memberNum) {
            this.memberNum = memberNum;
        }

        /**
         * No-argument constructor for JSON mapping; every field stays null until it is set.
         */
        public PriceSystemEntity() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getAssistant_id() {
            return assistant_id;
        }

        public void setAssistant_id(String assistant_id) {
            this.assistant_id = assistant_id;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getMin_sell_price() {
            return min_sell_price;
        }

        public void setMin_sell_price(String min_sell_price) {
            this.min_sell_price = min_sell_price;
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

        public String getProduct_profit() {
            return product_profit;
        }

        public void setProduct_profit(String product_profit) {
            this.product_profit = product_profit;
        }

        public String getProduct_rebate() {
            return product_rebate;
        }

        public void setProduct_rebate(String product_rebate) {
            this.product_rebate = product_rebate;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twenty strings in declaration order, ending with flag and memberNum; the
         * Parcel constructor below must read the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.product_id);
            dest.writeString(this.assistant_id);
            dest.writeString(this.is_delete);
            dest.writeString(this.type);
            dest.writeString(this.cost_price);
            dest.writeString(this.sell_price);
            dest.writeString(this.sale_price);
            dest.writeString(this.min_sell_price);
            dest.writeString(this.profit_type);
            dest.writeString(this.profit);
            dest.writeString(this.product_profit);
            dest.writeString(this.product_rebate);
            dest.writeString(this.level);
            dest.writeString(this.date_time);
            dest.writeString(this.add_time);
            dest.writeString(this.update_time);
            dest.writeString(this.flag);
            dest.writeString(this.memberNum);
        }

        /**
         * Mirrors writeToParcel field for field; strings written as null come back as null.
         */
        protected PriceSystemEntity(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.product_id = in.readString();
            this.assistant_id = in.readString();
            this.is_delete = in.readString();
            this.type = in.readString();
            this.cost_price = in.readString();
            this.sell_price = in.readString();
            this.sale_price = in.readString();
            this.min_sell_price = in.readString();
            this.profit_type = in.readString();
            this.profit = in.readString();
            this.product_profit = in.readString();
            this.product_rebate = in.readString();
            this.level = in.readString();
            this.date_time = in.readString();
            this.add_time = in.readString();
            this.update_time = in.readString();
            this.flag = in.readString();
            this.memberNum = in.readString();
        }

        /**
         * Passed to createTypedArrayList in the outer Parcel constructor to rebuild each tier.
         */
        public static final Parcelable.Creator<PriceSystemEntity> CREATOR = new Parcelable.Creator<PriceSystemEntity>() {
            @Override
            public PriceSystemEntity createFromParcel(Parcel source) {
                return new PriceSystemEntity(source);
            }

            @Override
            public PriceSystemEntity[] newArray(int size) {
                return new PriceSystemEntity[size];
            }
        };
    }
}
