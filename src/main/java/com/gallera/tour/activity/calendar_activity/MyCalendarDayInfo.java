/*
 * Adapts one calendar day's NewCelendarInfo, parsed from JSON, to the ICalendarDayInfo interface
 * that a calendar widget reads. The date string is parsed lazily into a cached Calendar that
 * getDayNum, getCalendar and getMillisSecond share. getDayDescription turns one of several price
 * fields into a short label, choosing the field by from, showCustomMinPrice and is_custom.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 日历的模型
 */
public class MyCalendarDayInfo implements ICalendarDayInfo {

    public NewCelendarInfo getRawData() {
        return rawData;
    }

    private NewCelendarInfo rawData;

    /**
     * Cache filled by initCalendar or setCalendar; null means the date has not been parsed yet or
     * could not be parsed.
     */
    private Calendar calendar;

    /**
     * 是否是今天
     */
    private boolean isToday;

    /**
     * 是否认领
     */
    private boolean isChecked = false;

    /**
     * 标示从什么地方进来的
     */
    private int from = 1;

    public boolean isRePriced() {
        return isRePriced;
    }

    public void setRePriced(boolean rePriced) {
        isRePriced = rePriced;
    }

    private boolean isRePriced;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    /**
     * Copies only the rawData reference, so both objects share one NewCelendarInfo. The cached
     * calendar, the flags and from keep their old values.
     */
    public void cloneObject(MyCalendarDayInfo another) {
        this.rawData = another.getRawData();
    }

    /**
     * Nothing here clears it once set; it makes getDayDescription use the cheapest tier sale price
     * unless from is 3.
     */
    public void showCustomMinPrice() {
        this.showCustomMinPrice = true;
    }

    private boolean showCustomMinPrice;

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected MyCalendarDayInfo(Parcel in) {
        rawData = in.readParcelable(NewCelendarInfo.class.getClassLoader());
        calendar = (Calendar) in.readSerializable();
        isToday = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        from = in.readInt();
        isRePriced = in.readByte() != 0;
        showCustomMinPrice = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MyCalendarDayInfo> CREATOR = new Parcelable.Creator<MyCalendarDayInfo>() {
        @Override
        public MyCalendarDayInfo createFromParcel(Parcel in) {
            return new MyCalendarDayInfo(in);
        }

        @Override
        public MyCalendarDayInfo[] newArray(int size) {
            return new MyCalendarDayInfo[size];
        }
    };

    /**
     * 由json数据构造
     *
     * @param jsonData json格式数据
     */
    public MyCalendarDayInfo(String jsonData) {
        rawData = JSON.parseObject(jsonData, NewCelendarInfo.class);
        // The day counts as checked when is_custom parses to 1; getDayDescription separately
        // treats "2" as custom pricing.
        isChecked = ParseString.parseInt(rawData.getIs_custom()) == 1;
    }

    /**
     * 把日期字符串解析成日历
     */
    private Calendar initCalendar() {
        // Parses only on the first call. On a parse failure the cache is cleared, so the next call
        // tries again instead of keeping a half-set Calendar.
        if (null == calendar) {
            if (TextUtils.isEmpty(rawData.getDate_time()))
                return null;
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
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
        Calendar calendar = initCalendar();
        return null == calendar ? "" : Integer.toString(calendar.get(Calendar
                .DAY_OF_MONTH));
    }

    /**
     * 最小卖价拼接
     */
    @Override
    public String getDayDescription() {
        String result = "";
        // Any exception, such as a null or non-numeric price string or a null tier list, is
        // swallowed and leaves the label empty.
        try {
            //取成本价
            float price;
            // Branch order sets precedence: from 3 uses the minimum cost price even on custom
            // days, custom days next use the cheapest tier, other non-zero from values use
            // min_sale_price, and from 0 uses min_sell_price.
            if (from == 3) {

                price = Float.parseFloat(rawData.getMin_cost_price());

            } else if (showCustomMinPrice || "2".equals(rawData.getIs_custom())) {
                //定制价
                List<NewCelendarInfo.PriceSystemEntity> priceSystem = rawData
                        .getPrice_system();
                if (priceSystem.isEmpty())
                    return "";
                float tmpPrice;
                price = Float.MAX_VALUE;
                for (int i = 0; i < priceSystem.size(); i++) {
                    tmpPrice = Float.parseFloat(priceSystem.get(i).getSale_price());
                    if (price > tmpPrice) {
                        price = tmpPrice;
                    }
                }
            } else if (from != 0) {

                price = Float.parseFloat(rawData.getMin_sale_price());

            } else {
                //产品定价
                price = Float.parseFloat(rawData.getMin_sell_price());
            }
            // Prices of 10000 or more are shown in units of 万, rounded down, so 25800 gives ￥2万起,
            // while 399.9 gives ￥399起.
            if (price >= 10000) {
                result = String.format("￥%.0f万起", Math.floor(price / 10000));
            } else {
                result = String.format("￥%.0f起", Math.floor(price));
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public boolean isToday() {
        return this.isToday;
    }

    @Override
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
            // Places left are capacity minus booked members, for example 30 - 12 = 18; the result
            // is negative if bookings exceed capacity.
            stock = rawData.getMembers() - rawData.getOrder_members();
        } catch (Exception ignored) {
        }
        return stock;
    }

    @Override
    public void setCalendar(Calendar calendar) {
        // Replaces the cache directly, so initCalendar returns this value without reading
        // date_time.
        this.calendar = calendar;
    }

    @Override
    public Calendar getCalendar() {
        return initCalendar();
    }

    @Override
    public long getMillisSecond() {
        Calendar calendar = initCalendar();
        // 0 stands for a day whose date is missing or cannot be parsed.
        return null == calendar ? 0L : calendar.getTimeInMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The calendar travels as a Serializable and rawData as a nested Parcelable, in the order
        // the Parcel constructor reads them.
        dest.writeParcelable(rawData, flags);
        dest.writeSerializable(calendar);
        dest.writeByte((byte) (isToday ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(from);
        dest.writeByte((byte) (isRePriced ? 1 : 0));
        dest.writeByte((byte) (showCustomMinPrice ? 1 : 0));
    }
}
