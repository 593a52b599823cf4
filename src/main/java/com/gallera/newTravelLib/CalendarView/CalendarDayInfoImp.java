/*
 * Minimal day entry that carries only an optional Calendar and a today flag. Without a Calendar it
 * acts as an empty grid cell, giving an empty day number and zero milliseconds. Parceling writes
 * the Calendar and then the flag, and the Parcel constructor reads them back in that order.
 */
package com.gallera.newTravelLib.CalendarView;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CalendarDayInfoImp implements com.gallera.weilv.widget.CalendarView.ICalendarDayInfo
{
    private Calendar calendar;
    private boolean isToday;

    public CalendarDayInfoImp() {
    }

    protected CalendarDayInfoImp(Parcel in) {
        calendar = (Calendar) in.readSerializable();
        isToday = in.readByte() != 0;
    }

    @Override
    public String getDayNum() {
        return calendar == null?"":Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String getDayDescription() {
        // Returns null rather than an empty string, so any caller showing the description must
        // handle null.
        return null;
    }

    @Override
    public boolean isToday() {
        return isToday;
    }

    @Override
    public boolean isChecked() {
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
        // There is no capacity data in this type, so the stock is reported as 0.
        return 0;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void setCalendar(Calendar c) {
        // Stores the given object itself, so later changes made to that same Calendar show through
        // here.
        calendar = c;
    }

    @Override
    public long getMillisSecond() {
        return calendar == null ? 0: calendar.getTimeInMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(calendar);
        // Byte 1 marks today, and the constructor treats any non-zero byte as true.
        dest.writeByte(isToday ? (byte) 1 : 0);
    }

    public static final Parcelable.Creator<CalendarDayInfoImp> CREATOR = new Parcelable.Creator<CalendarDayInfoImp>() {
        @Override
        public CalendarDayInfoImp createFromParcel(Parcel in) {
            return new CalendarDayInfoImp(in);
        }

        @Override
        public CalendarDayInfoImp[] newArray(int size) {
            return new CalendarDayInfoImp[size];
        }
    };
}
