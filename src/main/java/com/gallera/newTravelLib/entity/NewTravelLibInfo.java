/*
 * Adapts one JSON calendar record, parsed into NewCelendarInfo, to ICalendarDayInfo for the
 * calendar views. The day number, calendar and milliseconds come from the record's date string,
 * which is parsed lazily and cached. The price text and stock are computed on each call from the
 * record, and failures turn into empty text or zero stock. The from field picks cost or sale
 * price, and the checked, today, select and pricing flags sit beside the record and travel with it
 * through the Parcel constructor and writeToParcel.
 */
package com.gallera.newTravelLib.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gallera.newTravelLib.CalendarView.ICalendarDayInfo;
import com.gallera.tour.activity.calendar_activity.MyCalendarDayInfo;
import com.gallera.tour.activity.calendar_activity.NewCelendarInfo;
import com.gallera.weilv.utils.ParseString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewTravelLibInfo implements ICalendarDayInfo {
    private Calendar calendar;
    private boolean isToday;
    private boolean isChecked = false;
    private int from = 1; //默认为1   来源
    private NewCelendarInfo rawData;
    private boolean isRePriced; //已定制
    private boolean isSelect = false;
    private boolean showCustomMinPrice;

    public NewTravelLibInfo(String json) {
        rawData = JSON.parseObject(json, NewCelendarInfo.class);
        // An is_custom value of 1 starts the day checked; any other parsed value leaves it
        // unchecked.
        if (ParseString.parseInt(rawData.getIs_custom()) == 1)
            isChecked = true;
        else
            isChecked = false;
    }

    public NewCelendarInfo getRawData() {
        return rawData;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side needs the
     * same change on the other.
     */
    protected NewTravelLibInfo(Parcel in) {
        rawData = in.readParcelable(NewCelendarInfo.class.getClassLoader());
        calendar = (Calendar) in.readSerializable();
        isToday = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        from = in.readInt();
        isRePriced = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        showCustomMinPrice = in.readByte() != 0;
    }

    public boolean isRePriced() {
        return isRePriced;
    }

    public void setRePriced(boolean rePriced) {
        isRePriced = rePriced;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void cloneObject(MyCalendarDayInfo dayInfo) {
        // Only the raw record is replaced; this object's flags and cached calendar are kept.
        this.rawData = dayInfo.getRawData();
    }
    public void showCustomMinPrice() {
        showCustomMinPrice = true;
    }

    private Calendar initCalendar() {
        // The parsed calendar is cached. An empty date returns null without caching, and a parse
        // failure resets the field, so later calls try again.
        if (calendar == null) {
            if (TextUtils.isEmpty(rawData.getDate_time())) return null;
            calendar = Calendar.getInstance();
            // The parsed time is midnight in the default time zone, so two records for the same
            // day give equal millisecond values.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(sdf.parse(rawData.getDate_time()));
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
        final Calendar c = initCalendar();
        // Day of month without padding, e.g. a date ending in 05 gives "5". With no date it
        // returns an empty string, which DayView shows as a blank cell.
        return c == null ? "" : Integer.toString(c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String getDayDescription() {
        String str = "";
        // A null or non-numeric price throws inside this block and leaves the empty string, which
        // DayView treats as a day without price data.
        try {
            float min;
            // A from value of 3 uses the cost price; every other value uses the sale price.
            if (from == 3) {
                min = Float.parseFloat(rawData.getMin_cost_price());
            } else {
                min = Float.parseFloat(rawData.getMin_sale_price());
            }
            // Rounds down to whole units, or to whole ten-thousands with the suffix: 25800 gives 2
            // in the ten-thousand form, and 399.5 gives 399.
            str = min >= 10000 ? String.format("￥%.0f万起", Math.floor(min / 10000)) : String.format("￥%.0f起", Math.floor(min));
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public boolean isToday() {
        return isToday;
    }

    /**
     * Sets the same field as setIsToday.
     */
    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    @Override
    public int getStock() {
        int stock = 0;
        try {
            // Free places are members minus ordered members, e.g. 30 and 28 give 2. Any exception
            // leaves 0, and DayView treats zero or less as full.
            stock = rawData.getMembers() - rawData.getOrder_members();

        } catch (Exception e) {
        }
        return stock;
    }

    @Override
    public Calendar getCalendar() {
        return initCalendar();
    }

    @Override
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public long getMillisSecond() {
        final Calendar c = initCalendar();
        // Returns 0 when there is no parsable date.
        return c == null ? 0 : c.getTimeInMillis();
    }


    @Override
    public boolean getSelectDay() {
        return isSelect;
    }

    @Override
    public void setSelectDay(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rawData, flags);
        dest.writeSerializable(this.calendar);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.from);
        dest.writeByte(this.isRePriced ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCustomMinPrice ? (byte) 1 : (byte) 0);
    }

    public static final Creator<NewTravelLibInfo> CREATOR = new Creator<NewTravelLibInfo>() {
        @Override
        public NewTravelLibInfo createFromParcel(Parcel source) {
            return new NewTravelLibInfo(source);
        }

        @Override
        public NewTravelLibInfo[] newArray(int size) {
            return new NewTravelLibInfo[size];
        }
    };
}
