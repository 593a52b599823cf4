/*
 * Lays out a vertical run of month grids, from the current month up to the month of the latest day
 * entry. setData sorts the entries and builds the CalendarMonthInfo list on a worker thread
 * through ThreadManager. It then switches to the main thread to create one MonthView per month and
 * add each to the inflated monthList container. The updateView overloads forward to every
 * MonthView, so they rely on that main-thread step having run.
 */
package com.gallera.newTravelLib.CalendarView;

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

    public CalendarView(Context context) {
        this(context,null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.calendar_view,this,true);
        calendarList = (LinearLayout) view.findViewById(R.id.monthList);
    }

    public void updateView(ProductLibInfo info){
        for (MonthView mv:monthViews) {
            mv.updateView(info);
        }
    }

    public void updateView(MyCalendarDayInfo info){
        for (MonthView mv:monthViews) {
            mv.updateView(info);
        }
    }

    public void updateView(){
        for (MonthView mv:monthViews) {
            mv.updateView();
        }
    }

    /**
     * The list is sorted in place on the worker thread, so the caller's list changes order and
     * should not be modified while this runs.
     */
    public void setData(final List<? extends ICalendarDayInfo> infos, final DayView.CallBack callbak){
        ThreadManager.getInstance().computerTask(new Runnable() {
            @Override
            public void run() {
                initData(infos);
                ThreadManager.getInstance().toMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Creating views and adding them to the layout must happen on the main
                        // thread, which is why this step follows the data step through
                        // toMainThread.
                        initCalendar(callbak);
                    }
                });
            }
        });
    }

    private void initData(List<? extends ICalendarDayInfo> infos){
        // Ascending by milliseconds, so the last entry holds the latest date, and entries without
        // a date (reporting 0) move to the front.
        Collections.sort(infos, new Comparator<ICalendarDayInfo>() {
            @Override
            public int compare(ICalendarDayInfo lhs, ICalendarDayInfo rhs) {
                return lhs.getMillisSecond()>rhs.getMillisSecond()?1:lhs.getMillisSecond()<rhs.getMillisSecond()?-1:0;
            }
        });
        Calendar min = Calendar.getInstance();
        // Today's day of month, used at the end to mark today's cell in the first month.
        int today = min.get(Calendar.DATE);
        // After sorting, the last entry is the latest date; with no entries the current month is used.
        Calendar max = infos.isEmpty() ? (Calendar) min.clone() : infos.get(infos.size()-1).getCalendar();
        // Counting months as year*12+month turns differences across years into plain subtraction:
        // a latest entry two months after the current month gives differ 3, and a latest entry in
        // an earlier month is clamped to one month.
        int minMonth = min.get(Calendar.YEAR)*12+min.get(Calendar.MONTH);
        int maxMonth = max.get(Calendar.YEAR)*12+max.get(Calendar.MONTH);
        int differ = Math.max(maxMonth-minMonth+1, 1);
        monthInfos = new ArrayList<>();
        for(int i = 0; i < differ; i++){
            Calendar c = Calendar.getInstance();
            // Each month gets a copy because CalendarMonthInfo moves the Calendar it receives;
            // adding one month to min clamps the day where needed, so the month still advances by
            // exactly one.
            c.setTime(min.getTime());
            CalendarMonthInfo info = new CalendarMonthInfo(c);
            monthInfos.add(info);
            min.add(Calendar.MONTH,1);
        }
        for(int i = 0; i < infos.size(); i++){
            ICalendarDayInfo dayInfo = infos.get(i);
            Calendar calendar = dayInfo.getCalendar();
            int current = calendar.get(Calendar.YEAR)*12+calendar.get(Calendar.MONTH);
            // Entries before the current month give a negative difference and are skipped; the
            // sort ensures none lies beyond the last month built.
            int between = current-minMonth;
            if(between>=0)
                monthInfos.get(between).setInfos(infos.get(i));
        }
        // The first month built is always the current month, so today's day number indexes into
        // it.
        monthInfos.get(0).setToday(today);
    }

    private void initCalendar(DayView.CallBack callbak){
        monthViews = new ArrayList<>();
        for(CalendarMonthInfo info:monthInfos){
            MonthView monthView = new MonthView(getContext());
            monthViews.add(monthView);
            // Each MonthView receives its month's cells together with the tap callback that was
            // passed to setData.
            monthView.init(info.getTitle(),info.getInfos(),callbak);
            calendarList.addView(monthView);
        }
    }
}
