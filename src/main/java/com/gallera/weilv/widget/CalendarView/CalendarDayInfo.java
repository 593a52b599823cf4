/*
 * Holds one day's price and stock data as strings and presents it to the calendar grid through
 * ICalendarDayInfo. The Calendar is parsed lazily from date_time in "yyyy-MM-dd" form on first use
 * and cached, so getDayNum, getMillisSecond and getCalendar all go through initCalendar and share
 * that one instance. Sell prices prefer the _gj values when they are non-empty and fall back to
 * adult or child otherwise. Parcelling writes every field, including the cached calendar, and the
 * Parcel constructor reads them back in the same order.
 */
package com.gallera.weilv.widget.CalendarView;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDayInfo implements Parcelable,ICalendarDayInfo {
    private String mission_time;//任务时间
    private String date_time;//日期 ：yyyy-MM-dd
    private String adult;//成人售价
    private String child;//儿童售价
    private String members;//数量
    private String order_members;//订单占用

    private String adult_gj;//售价
    private String child_gj;//儿童售价
    private boolean isToday;//是今天

    @Override
    public void setIsToday(boolean isToday) {
        this.isToday=isToday;
    }

    @Override
    public boolean isToday() {
        return isToday;
    }
    /**
     * Checked state is not stored here: this always reports false and setChecked discards its
     * argument.
     */
    @Override
    public boolean isChecked() {
        return false;
    }



    @Override
    public void setChecked(boolean checked) {
    }


    /**
     * Cached result of parsing date_time; null until initCalendar succeeds, and setCalendar
     * replaces it without touching date_time.
     */
    private Calendar calendar;
    /**
     * Returns null when date_time is empty or cannot be parsed; on a parse failure the cache is
     * reset to null so the next call parses again instead of keeping a half-set Calendar.
     */
    private Calendar initCalendar() {
        if (calendar == null){
            if (TextUtils.isEmpty(date_time)){
                return null;
            }
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(sdf.parse(date_time));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar = null;
                return null;
            }
        }
        return calendar;
    }


    @Override
    public String getDayNum() {
        // A date_time whose day part is 05 gives "5"; with no usable date the cell gets an empty
        // number.
        Calendar dayInfo = initCalendar();
        return dayInfo == null ? "" : Integer.toString(dayInfo.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Yields an empty string when the sell price is missing or not a number, and DayView treats an
     * empty description as a day with no data. Example: "12500" is at least 10000, floor(1.25) is
     * 1, giving "￥1万起"; "880.5" gives "￥880起".
     */
    @Override
    public String getDayDescription() {
        String temp = "";
        try{
            float pri = Float.parseFloat(getSell_price());
            if(pri>=10000){
                temp = String.format("￥%.0f万起",Math.floor(pri / 10000));
            } else {
                temp = String.format( "￥%.0f起",Math.floor(pri) );
            }
        }catch(Exception e){
        }
        return temp;
    }


    @Override
    public long getMillisSecond() {
        // Returns 0 without a parsable date, which is the value CalendarView sorts on.
        Calendar dayInfo = initCalendar();
        return dayInfo == null ? 0 : dayInfo.getTimeInMillis();
    }


    @Override
    public Calendar getCalendar() {
        return initCalendar();
    }

    @Override
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getMission_time() {
        return mission_time;
    }

    public void setMission_time(String mission_time) {
        this.mission_time = mission_time;
    }

    /**
     * An empty or null adult_gj falls back to adult, so a set _gj price overrides the base price.
     */
    public String getSell_price() {
     return TextUtils.isEmpty(adult_gj)?adult:adult_gj;
    }
    public String getChild_sell_price() {
        return TextUtils.isEmpty(child_gj)?child:child_gj;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Remaining places are members minus order_members, e.g. "20" and "3" give 17. If either is
     * null or not an integer the parse throws, the exception is swallowed and 0 is returned, which
     * DayView shows as full.
     */
    @Override
    public int getStock() {
        int stock=0;
        try{
            stock= Integer.parseInt(members)- Integer.parseInt(order_members);
        }catch (Exception e){

        }
        return stock;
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

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getOrder_members() {
        return order_members;
    }

    public void setOrder_members(String order_members) {
        this.order_members = order_members;
    }

    public String getAdult_gj() {
        return adult_gj;
    }

    public void setAdult_gj(String adult_gj) {
        this.adult_gj = adult_gj;
    }

    public String getChild_gj() {
        return child_gj;
    }

    public void setChild_gj(String child_gj) {
        this.child_gj = child_gj;
    }



    public CalendarDayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor; isToday goes as one
     * byte, and the calendar is written as a Serializable so a null cache stays null after
     * restoring.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mission_time);
        dest.writeString(this.date_time);
        dest.writeString(this.adult);
        dest.writeString(this.child);
        dest.writeString(this.members);
        dest.writeString(this.order_members);
        dest.writeString(this.adult_gj);
        dest.writeString(this.child_gj);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.calendar);
    }

    protected CalendarDayInfo(Parcel in) {
        this.mission_time = in.readString();
        this.date_time = in.readString();
        this.adult = in.readString();
        this.child = in.readString();
        this.members = in.readString();
        this.order_members = in.readString();
        this.adult_gj = in.readString();
        this.child_gj = in.readString();
        this.isToday = in.readByte() != 0;
        this.calendar = (Calendar) in.readSerializable();
    }

    public static final Creator<CalendarDayInfo> CREATOR = new Creator<CalendarDayInfo>() {
        @Override
        public CalendarDayInfo createFromParcel(Parcel source) {
            return new CalendarDayInfo(source);
        }

        @Override
        public CalendarDayInfo[] newArray(int size) {
            return new CalendarDayInfo[size];
        }
    };
}
