/*
 * Parcelable holder for a calendar's start and end times, a favorable flag, a repricing flag and a
 * list of price tiers. The nested PriceSystemEntity is itself Parcelable and holds one tier's
 * cost, minimum, sale and sell prices together with its name, product id and flag. Each class
 * writes its fields to a Parcel in a fixed order and reads them back in that same order in its
 * protected Parcel constructor. Any new field must therefore be added at the same position in both
 * writeToParcel and the constructor, or every field after it will be read wrongly.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 产品库日历开启参数
 */
public class NewProductLibInfo implements Parcelable {
    private String end_time;
    private String start_time;
    private String is_favorable;
    private boolean isRePriced; // 是否重新修改价格, true是,false否
    /**
     * May be null: writeTypedList writes a null list as a -1 length, and createTypedArrayList
     * turns that back into null.
     */
    private List<PriceSystemEntity> price_system;

    /**
     * No-argument constructor for building an instance in code; all strings start null and
     * isRePriced starts false.
     */
    public NewProductLibInfo() {}

    public String getIs_favorable() {
        return is_favorable;
    }

    public void setIs_favorable(String is_favorable) {
        this.is_favorable = is_favorable;
    }

    public boolean isRePriced() {
        return isRePriced;
    }

    public void setRePriced(boolean rePriced) {
        isRePriced = rePriced;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public List<PriceSystemEntity> getPrice_system() {
        return price_system;
    }

    public void setPrice_system(List<PriceSystemEntity> price_system) {
        this.price_system = price_system;
    }

    /**
     * All seven fields are plain strings and any of them may be null, which writeString and
     * readString carry through unchanged.
     */
    public static class PriceSystemEntity implements Parcelable {
        private String cost_price;
        private String min_sell_price;
        private String name;
        private String product_id;
        private String sale_price;
        private String sell_price;
        private String flag;

        public PriceSystemEntity() {}

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getMin_sell_price() {
            return min_sell_price;
        }

        public void setMin_sell_price(String min_sell_price) {
            this.min_sell_price = min_sell_price;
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

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is cost, minimum, name, product id, sale, sell, flag, and the Parcel
            // constructor below must read in exactly this order.
            dest.writeString(this.cost_price);
            dest.writeString(this.min_sell_price);
            dest.writeString(this.name);
            dest.writeString(this.product_id);
            dest.writeString(this.sale_price);
            dest.writeString(this.sell_price);
            dest.writeString(this.flag);
        }

        /**
         * Called only through CREATOR; its reads mirror writeToParcel field for field.
         */
        protected PriceSystemEntity(Parcel in) {
            this.cost_price = in.readString();
            this.min_sell_price = in.readString();
            this.name = in.readString();
            this.product_id = in.readString();
            this.sale_price = in.readString();
            this.sell_price = in.readString();
            this.flag = in.readString();
        }

        /**
         * The CREATOR rebuilds entries from a Parcel; the outer class's createTypedArrayList
         * depends on it to restore price_system.
         */
        public static final Creator<PriceSystemEntity> CREATOR = new Creator<PriceSystemEntity>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor reads exactly: three strings, one byte, then the
        // typed list.
        dest.writeString(this.end_time);
        dest.writeString(this.start_time);
        dest.writeString(this.is_favorable);
        // The boolean is stored as one byte, 1 for true and 0 for false; reading treats any
        // non-zero byte as true.
        dest.writeByte(this.isRePriced ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.price_system);
    }

    protected NewProductLibInfo(Parcel in) {
        this.end_time = in.readString();
        this.start_time = in.readString();
        this.is_favorable = in.readString();
        this.isRePriced = in.readByte() != 0;
        // Each list element is rebuilt through the nested class's CREATOR.
        this.price_system = in.createTypedArrayList(PriceSystemEntity.CREATOR);
    }

    /**
     * The CREATOR lets the framework rebuild this object from a Parcel, for example when it
     * arrives as an intent extra.
     */
    public static final Creator<NewProductLibInfo> CREATOR = new Creator<NewProductLibInfo>() {
        @Override
        public NewProductLibInfo createFromParcel(Parcel source) {
            return new NewProductLibInfo(source);
        }

        @Override
        public NewProductLibInfo[] newArray(int size) {
            return new NewProductLibInfo[size];
        }
    };
}
