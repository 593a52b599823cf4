/*
 * Contract for one calendar grid cell, Parcelable so day entries can be passed between components.
 * getMillisSecond drives sorting and matching, an empty description means no data, and stock above
 * zero makes a cell clickable.
 */
package com.gallera.weilv.widget.CalendarView;

import android.os.Parcelable;

import java.util.Calendar;

public interface ICalendarDayInfo extends Parcelable {
    String getDayNum();

    String getDayDescription();

    long getMillisSecond();

    Calendar getCalendar();

    void setCalendar(Calendar calendar);

    boolean isToday();
    boolean isChecked();
    void setChecked(boolean isChecked);

    void setIsToday(boolean isToday);

    int getStock();
}
