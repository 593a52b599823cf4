/*
 * Shows a vertical list of month grids built from a list of day entries. setData sorts the entries
 * and spreads them over month models on a background thread via ThreadManager, then creates the
 * MonthViews on the main thread. monthInfos is written by initData on the worker and read by
 * initCalendar afterwards, and the updateView calls need initCalendar to have run, since
 * monthViews stays null until then. The updateView overloads forward a changed day to every
 * MonthView, and each view updates it only if the day is in its grid.
 */
package com.gallera.weilv.widget.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gallera.common.async.core.ThreadManager;
import com.gallera.tour.activity.calendar_activity.MyCalendarDayInfo;
import com.gallera.tour.activity.calendar_activity.ProductLibInfo;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarView extends FrameLayout {
    private LinearLayout calendarList;
    private List<MonthView> monthViews;
    private List<CalendarMonthInfo> monthInfos;

    public void updateView(ProductLibInfo dayInfo){
        for (MonthView mv : monthViews) {
            mv.updateView(dayInfo);
        }
    }
    public void updateView(MyCalendarDayInfo dayInfo){
        for (MonthView mv : monthViews) {
            mv.updateView(dayInfo);
        }
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.calendar_view, this, true);
        calendarList = (LinearLayout) root.findViewById(R.id.monthList);
    }

    /**
     * Sorts the caller's list in place; the callback is handed to every MonthView and in turn to
     * every DayView.
     */
    public void setData(final List<? extends ICalendarDayInfo> infos, final DayView.CallBack callbak) {


        ThreadManager.getInstance().computerTask(new Runnable() {
            @Override
            public void run() {
                initData(infos);
                ThreadManager.getInstance().toMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initCalendar(callbak);
                    }
                });
            }
        } );
    }

    private void initData(List<? extends ICalendarDayInfo> infos){
        // Ascending by getMillisSecond, so the last element is the latest day.
        Collections.sort(infos, new Comparator<ICalendarDayInfo>() {
            @Override
            public int compare(ICalendarDayInfo o1, ICalendarDayInfo o2) {
                 return o1.getMillisSecond() > o2.getMillisSecond() ? 1 : (o1.getMillisSecond() == o2.getMillisSecond()) ? 0 : -1;
            }
        });
        Calendar min = Calendar.getInstance();
        int todayNum=min.get(Calendar.DAY_OF_MONTH);
        // The last entry after sorting gives the final month; an empty list uses the current month.
        Calendar max = infos.isEmpty() ? min : infos.get(infos.size() - 1).getCalendar();
        // Months are counted as year * 12 + month, so December of year Y (Y*12 + 11) and January
        // of Y+1 (Y*12 + 12) are consecutive.
        int from = min.get(Calendar.YEAR) * 12 + min.get(Calendar.MONTH);
        int end = max.get(Calendar.YEAR) * 12 + max.get(Calendar.MONTH);
        // If the latest entry is before the current month, len is 0 or less and no months are
        // built.
        int len = end - from + 1;
        monthInfos = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // Each month gets its own copy because CalendarMonthInfo moves the calendar it
            // receives; min itself is advanced one month per loop. Example: current month with an
            // entry two months later gives len 3.
            Calendar temp = Calendar.getInstance();
            temp.setTime(min.getTime());
            CalendarMonthInfo monthInfo = new CalendarMonthInfo(temp);
            monthInfos.add(monthInfo);
            min.add(Calendar.MONTH, 1);
        }
        for (int i = 0; i < infos.size(); i++) {
            ICalendarDayInfo dayInfo = infos.get(i);
            Calendar dayCalendar = dayInfo.getCalendar();
            int cur = dayCalendar.get(Calendar.YEAR) * 12 + dayCalendar.get(Calendar.MONTH);
            // Entries before the current month get a negative index and are skipped; none can be
            // past the last month because max came from the latest entry.
            int index = cur - from;
            if (index >= 0) {
                monthInfos.get(index).setInfos(infos.get(i));
            }
        }
        // The first month is always the current one, so today's number is marked there.
        if (!monthInfos.isEmpty()) {
            monthInfos.get(0).setToday(todayNum);
        }




    }
    /**
     * Runs on the main thread; each month view is appended to the monthList layout in month order.
     */
    private void initCalendar(DayView.CallBack callbak) {
        monthViews = new ArrayList<>();
        for (CalendarMonthInfo calendarMonthInfo : monthInfos) {
            MonthView month = new MonthView(getContext());
            monthViews.add(month);
            month.init(calendarMonthInfo.getTitle(), calendarMonthInfo.getInfos(), callbak);
            calendarList.addView(month);
        }
    }
}
