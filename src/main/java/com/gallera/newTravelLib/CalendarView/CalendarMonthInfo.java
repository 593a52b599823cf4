/*
 * Builds the cell list for one month grid, titled with the year and month. The list starts with
 * blank cells up to the weekday of the first day, followed by one entry per day that holds its own
 * Calendar copy. Real day entries or the today mark are later placed with the same index formula.
 */
package com.gallera.newTravelLib.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthInfo {
    private String title;
    private List<ICalendarDayInfo> infos;
    private int offset;

    /**
     * Mutates the Calendar it receives, moving it to the first of the month and then forward one
     * day per date cell, so callers pass a copy.
     */
    public CalendarMonthInfo(Calendar calendar){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        title = sdf.format(calendar.getTime());
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        // DAY_OF_WEEK is 1 for Sunday, so offset-1 blanks precede day 1; a month starting on
        // Tuesday gives offset 3 and two blanks, and with 30 days the total is 32 cells.
        offset = calendar.get(Calendar.DAY_OF_WEEK);
        infos = new ArrayList<>();
        int total = dayCount+offset-1;
        for(int i = 0; i < total; i++){
            if(i<offset-1){
                infos.add(new com.gallera.weilv.widget.CalendarView.CalendarDayInfoImp());
            }else{
                Calendar c = Calendar.getInstance();
                c.setTime(calendar.getTime());
                com.gallera.weilv.widget.CalendarView.CalendarDayInfoImp info = new com.gallera.weilv.widget.CalendarView.CalendarDayInfoImp();
                info.setCalendar(c);
                infos.add(info);
                calendar.add(Calendar.DATE,1);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<ICalendarDayInfo> getInfos() {
        return infos;
    }

    public void setInfos(ICalendarDayInfo info) {
        int index = info.getCalendar().get(Calendar.DAY_OF_MONTH);
        // Day d sits after offset-1 blanks at index offset+d-2, so in the Tuesday example day 1
        // lands at index 2; removing and re-inserting at that index keeps the list size unchanged.
        int realIndex = offset+index-2;
        infos.remove(realIndex);
        infos.add(realIndex,info);
    }

    public void setToday(int today){
        infos.get(offset+today-2).setIsToday(true);
    }
}
