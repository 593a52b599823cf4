/*
 * Calendar day record that implements ICalendarDayInfo and can travel in a Parcel. Prices, member
 * counts and the day's date string are stored as set; the Calendar is parsed lazily from date_time
 * in yyyy-MM-dd form and cached, and getDayNum, getCalendar and getMillisSecond all go through
 * that cache. getDayDescription turns the adult price into a short label, getStock gives remaining
 * places, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProductLibInfo  implements ICalendarDayInfo{
    private String adult;
    private String child;
    private String child_sell_price;
    private String date_time;
    /**
     * Total places as a string; getStock parses it.
     */
    private String members;
    private int order_members;
    private String sell_price;
    private boolean isToday;
    /**
     * Cached day; null until parsed from date_time or set through setCalendar.
     */
    private Calendar calendar;
    private boolean ischecked;
    private int is_custom;//是否自定义过班期价格
    private String adultPrice;
    private String childPrice;

    public String getChildPrice() {
        return childPrice;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public String getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public int getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(int is_custom) {
        this.is_custom = is_custom;
    }

    /**
     * Returns the cached Calendar, or parses date_time once. An empty date_time returns null
     * without caching, so a later call can still parse. After caching, changing date_time does not
     * update the Calendar.
     */
    private Calendar initCalendar(){
        if(calendar == null){
            if(TextUtils.isEmpty(date_time)){
                return null;
            }
            calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(date_time);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // The field was already assigned a fresh instance above, so it is cleared to keep
                // a failed parse from being cached as a valid day; later calls try again.
                calendar = null;
                return null;
            }
        }
        return calendar;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChild_sell_price() {
        return child_sell_price;
    }

    public void setChild_sell_price(String child_sell_price) {
        this.child_sell_price = child_sell_price;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public int getOrder_members() {
        return order_members;
    }

    public void setOrder_members(int order_members) {
        this.order_members = order_members;
    }

    public String getSell_price() {
        return sell_price;
    }

    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }

    @Override
    public String getDayNum() {
        Calendar c = initCalendar();
        // Empty text when there is no parsable date.
        return c==null?"":Integer.toString(c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String getDayDescription() {

        String str = "";
        try {
            // A null or non-numeric adult price throws here and is swallowed, leaving the label
            // empty.
            float f = Float.parseFloat(adult);
            // At 10000 and above the price is shown in units of 10000, rounded down: 25800 gives
            // "￥2万起", while 9999.9 gives "￥9999起".
            if(f>=10000){
                str = String.format("￥%.0f万起",Math.floor(f/10000));
            }else{
                str = String.format("￥%.0f起",Math.floor(f));
            }
        }catch (Exception e){

        }
        return str;
    }

    @Override
    public boolean isToday() {
        return isToday;
    }

    @Override
    public boolean isChecked() {
        return ischecked;
    }

    @Override
    public void setChecked(boolean checked) {
        ischecked = checked;
    }

    @Override
    public void setIsToday(boolean today) {
        isToday = today;
    }

    @Override
    public int getStock() {
        int i = 0;
        try {
            // Remaining places, e.g. members "30" with 12 ordered gives 18; the result goes
            // negative if more are ordered than offered, and is 0 when members does not parse.
            i = Integer.parseInt(members)-order_members;
        }catch (Exception e){
        }
        return i;
    }

    @Override
    public void setCalendar(Calendar c) {
        // A Calendar set here is returned as is, and date_time is no longer parsed.
        calendar = c;
    }

    @Override
    public Calendar getCalendar() {
        return initCalendar();
    }

    @Override
    public long getMillisSecond() {
        Calendar c = initCalendar();
        // 0 when the day has no parsable date.
        return c==null?0:c.getTimeInMillis();
    }

    public ProductLibInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; adding a field means adding
        // it at the same place in both.
        dest.writeString(this.adult);
        dest.writeString(this.child);
        dest.writeString(this.child_sell_price);
        dest.writeString(this.date_time);
        dest.writeString(this.members);
        dest.writeInt(this.order_members);
        dest.writeString(this.sell_price);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.calendar);
        dest.writeByte(this.ischecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_custom);
        dest.writeString(this.adultPrice);
        dest.writeString(this.childPrice);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected ProductLibInfo(Parcel in) {
        this.adult = in.readString();
        this.child = in.readString();
        this.child_sell_price = in.readString();
        this.date_time = in.readString();
        this.members = in.readString();
        this.order_members = in.readInt();
        this.sell_price = in.readString();
        this.isToday = in.readByte() != 0;
        this.calendar = (Calendar) in.readSerializable();
        this.ischecked = in.readByte() != 0;
        this.is_custom = in.readInt();
        this.adultPrice = in.readString();
        this.childPrice = in.readString();
    }

    public static final Parcelable.Creator<ProductLibInfo> CREATOR = new Parcelable.Creator<ProductLibInfo>() {
        @Override
        public ProductLibInfo createFromParcel(Parcel source) {
            return new ProductLibInfo(source);
        }

        @Override
        public ProductLibInfo[] newArray(int size) {
            return new ProductLibInfo[size];
        }
    };
}
