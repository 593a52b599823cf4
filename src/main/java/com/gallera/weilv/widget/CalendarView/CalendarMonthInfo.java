/*
 * Builds one month's grid. The constructor formats a title from the given Calendar, adds blank
 * leading entries so day 1 sits in its weekday column, then adds one entry per day, each with its
 * own copy of the date. setInfos swaps a day's placeholder for a real data item at the same
 * position and setToday marks a day; both use the index offset + day - 1. The constructor changes
 * the passed Calendar, moving it to the first day of the next month.
 */
package com.gallera.weilv.widget.CalendarView;

import com.gallera.newTravelLib.CalendarView.CalendarDayInfoImp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthInfo {
    private String title;
    private List<ICalendarDayInfo> infos;
    /**
     * Number of blank cells before day 1, from 0 to 6.
     */
    private int offset;

    public CalendarMonthInfo(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        title = sdf.format(calendar.getTime());
        int count = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so with Sunday as the first column a month starting on a
        // Wednesday (4) gets offset 3 and day 1 lands at index 3.
        offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        infos = new ArrayList<>();
        for (int i = 0; i < count + offset; i++) {
            if (i < offset) {
                infos.add(new CalendarDayInfoImp());
            } else {
                // A fresh copy is needed because calendar keeps advancing one day per loop.
                Calendar temp = Calendar.getInstance();
                temp.setTime(calendar.getTime());
                CalendarDayInfoImp info = new CalendarDayInfoImp();
                info.setCalendar(temp);
                infos.add(info);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ICalendarDayInfo> getInfos() {
        return infos;
    }

    /**
     * Assumes the info has a calendar in this month. Example: day 15 with offset 3 gives index 17,
     * and the entry there is replaced so the list size stays count + offset.
     */
    public void setInfos(ICalendarDayInfo info) {
        int day = info.getCalendar().get(Calendar.DAY_OF_MONTH);
        int index = offset + day - 1;
        infos.remove(index);
        infos.add(index, info);
    }

    /**
     * today is a day of month; CalendarView only calls this on the first month, which is the
     * current one.
     */
    public void setToday(int today) {
        infos.get(offset + today - 1).setIsToday(true);
    }
}
