/*
 * Minimal day entry that carries only a Calendar plus today and selection flags, with no price or
 * stock data. getDayNum and getMillisSecond read the calendar directly and fall back to "" and 0
 * when none is set. Its description is null and its stock is 0, so a DayView renders it in the
 * plain no-data style without a click listener.
 */
package com.gallera.weilv.widget.CalendarView;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CalendarDayInfoImp implements com.gallera.newTravelLib.CalendarView.ICalendarDayInfo {

    private Calendar calendar;
    private boolean isToday;
    /**
     * Selection flag behind getSelectDay and setSelectDay; it starts false and is not written to
     * the parcel.
     */
    private boolean isSelect = false;

    public CalendarDayInfoImp() {
    }

    @Override
    public String getDayNum() {
        return calendar == null ? "" : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Null counts as empty for TextUtils.isEmpty, so DayView uses its no-data branch.
     */
    @Override
    public String getDayDescription() {
        return null;
    }

    @Override
    public boolean isToday() {
        return isToday;
    }

    @Override
    public boolean isChecked() {
        // Checked state is not kept; setChecked below does nothing.
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public int getStock() {
        return 0;
    }



    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void setCalendar(Calendar c) {
        this.calendar= c;
    }

    @Override
    public long getMillisSecond() {
        return calendar == null ? 0 : calendar.getTimeInMillis();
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

    /**
     * Only the calendar and isToday are written, in this order, and the Parcel constructor reads
     * them back the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.calendar);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
    }

    protected CalendarDayInfoImp(Parcel in) {
        this.calendar = (Calendar) in.readSerializable();
        this.isToday = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CalendarDayInfoImp> CREATOR = new Parcelable.Creator<CalendarDayInfoImp>() {
        @Override
        public CalendarDayInfoImp createFromParcel(Parcel source) {
            return new CalendarDayInfoImp(source);
        }

        @Override
        public CalendarDayInfoImp[] newArray(int size) {
            return new CalendarDayInfoImp[size];
        }
    };
}
