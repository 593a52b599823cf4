/*
 * Holds one departure day's data as strings: a date, adult and child prices with optional
 * alternative prices, and capacity and booked counts. From these it derives the values a calendar
 * day cell shows. The date string is parsed lazily into one cached Calendar that getDayNum,
 * getMillisSecond and getCalendar share, so a Calendar set directly is used without any parsing.
 * Parceling writes the eight strings, the today flag and the Calendar in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.gallera.newTravelLib.CalendarView;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDayInfo implements Parcelable, com.gallera.weilv.widget.CalendarView.ICalendarDayInfo {
    private String mission_time;
    private String date_time;
    private String adult;
    private String child;
    private String members;
    private String order_members;
    private String adult_gj;
    private String child_gj;
    private boolean isToday;
    /**
     * Filled by initCalendar or setCalendar; once present it is returned as is, even if
     * setDate_time later changes the date string.
     */
    private Calendar calendar;

    public CalendarDayInfo() {
    }

    @Override
    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public boolean isToday() {
        return isToday;
    }

    @Override
    public boolean isChecked() {
        // Returns false and setChecked ignores its argument, so entries of this type never report
        // themselves as checked.
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
    }

    /**
     * Parses date_time with the pattern yyyy-MM-dd on first use and caches the result. A null or
     * empty date returns null without caching, so a later setDate_time still takes effect. A parse
     * failure clears the cache and returns null, so each later call tries the parse again.
     */
    private Calendar initCalendar() {
        if (calendar == null) {
            if (TextUtils.isEmpty(date_time)) {
                return null;
            } else {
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
        }
        return calendar;
    }

    @Override
    public String getDayNum() {
        Calendar c = initCalendar();
        // A missing or unparsable date gives an empty label instead of a day number.
        return c == null ? "" : Integer.toString(c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String getDayDescription() {
        String s = "";
        try {
            // A null or non-numeric effective adult price throws here and leaves the empty
            // description.
            float f = Float.parseFloat(getSell_price());
            // Prices of 10000 and above are shown in units of ten thousand, rounded down: 25800
            // gives floor(2.58) = 2 with the 万起 suffix, while 3580.5 gives 3580 with the 起 suffix;
            // %.0f after floor prints no decimals.
            s = f >= 10000 ? String.format("\uffe5%.0f万起", Math.floor(f / 10000)) : String.format("\uffe5%.0f起", Math.floor(f));
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public long getMillisSecond() {
        Calendar c = initCalendar();
        // Zero stands for a missing or unparsable date, so such entries come first when sorted
        // ascending by this value.
        return c == null ? 0 : c.getTimeInMillis();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * would put every later value into the wrong field.
     */
    protected CalendarDayInfo(Parcel in) {
        mission_time = in.readString();
        date_time = in.readString();
        adult = in.readString();
        child = in.readString();
        members = in.readString();
        order_members = in.readString();
        adult_gj = in.readString();
        child_gj = in.readString();
        isToday = in.readByte() != 0;
        // Restores the cached Calendar as written, which is null if it was never built or set
        // before parceling.
        calendar = (Calendar) in.readSerializable();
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
     * adult_gj wins whenever it is non-empty; otherwise the plain adult value is used.
     */
    public String getSell_price() {
        return TextUtils.isEmpty(adult_gj) ? adult : adult_gj;
    }

    /**
     * 获得儿童全款
     */
    public String getChild_sell_price() {
        // child_gj takes precedence when non-empty, falling back to child.
        return TextUtils.isEmpty(child_gj) ? child : child_gj;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    @Override
    public int getStock() {
        int i = 0;
        try {
            // Remaining capacity is members minus order_members, so 30 and 12 give 18; if either
            // value is null or not an integer, the parse throws and the stock stays 0.
            i = Integer.parseInt(members) - Integer.parseInt(order_members);
        } catch (Exception e) {
        }
        return i;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mission_time);
        dest.writeString(date_time);
        dest.writeString(adult);
        dest.writeString(child);
        dest.writeString(members);
        dest.writeString(order_members);
        dest.writeString(adult_gj);
        dest.writeString(child_gj);
        dest.writeByte(isToday ? (byte) 1 : (byte) 0);
        // Written last, as a serialized object, to match the read order of the Parcel constructor.
        dest.writeSerializable(calendar);
    }

    public static final Parcelable.Creator<CalendarDayInfo> CREATOR = new Parcelable.Creator<CalendarDayInfo>() {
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
