/*
 * Builds and shows a 42-cell month grid of CalendarBean entries in GMT+08:00, padded with trailing
 * days of the previous month and leading days of the next. init seeds year and month with today,
 * hands today to CalendarHelp, inflates the GridView and builds the first grid. getCalendar
 * rebuilds the shared list whenever the shown month changes through moveToPreviousMonth,
 * moveToNextMonth or selectDate. A grid position equals a list index, so a click passes
 * list.get(position) straight to the OnDateClickListener. Month moves are reported through
 * OnMonthChangeListener after the grid is rebuilt.
 */
package com.gallera.customermanagement.operateanalysis.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.gallera.customermanagement.operateanalysis.CalendarAdapter;
import com.gallera.weilv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarView extends FrameLayout {

    private CalendarAdapter adapter;
    /**
     * Cells in grid order, rebuilt in place by getCalendar and read by the item click handler, so
     * an index here is a grid position.
     */
    private List<CalendarBean> list;
    /**
     * Parses and formats yyyy-MM-dd strings; init pins it to GMT+08:00 so parsing agrees with the
     * Calendar instances built below.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shown year and 1-based month (1 = January); init sets both to today.
     */
    private int year;
    private int month;
    /**
     * Only the month and year drive the grid; the month step always parses from the 1st.
     */
    private int day = 1;
    private OnDateClickListener dateClickListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnDateClickListener(OnDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    private void init() {
        // Must run before any parse, so that sdf and every Calendar here work in the same zone and
        // the weekday read from a parsed date is correct.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // Clears CalendarHelp, then hands it today's year, month and day in GMT+08:00.
        CalendarHelp.getCalendarHelp().clearDate();

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the + 1.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);

        CalendarHelp.getCalendarHelp().setgo_back_Date(year, month, Integer.parseInt(toDouble("" + day) ));
        day = cal.get(Calendar.DAY_OF_MONTH);

        list = new ArrayList<>();
        adapter = new CalendarAdapter(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.grid_view, this);
        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        // Built from the 1st so that DAY_OF_WEEK in getCalendar gives the weekday the month starts
        // on.
        getCalendar(year, month, 1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dateClickListener != null) {
                    // list is the same list passed to adapter.setData, so position indexes the
                    // tapped cell, which may be a padding day.
                    dateClickListener.onDateClick(list.get(position));
                }
            }
        });
    }

    /**
     * Clears list and refills it in grid order: previous-month padding, every day of the month
     * flagged true, then next-month padding up to 42. It then hands the list to the adapter. day
     * must be 1 for firstDay to be the month's starting weekday. A parse failure is only printed,
     * which leaves list cleared or partly filled and the adapter not updated.
     */
    private void getCalendar(int year, int month, int day) {
        try {
            list.clear();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            String data = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);
            cal.setTime(sdf.parse(data));
            int firstDay = cal.get(Calendar.DAY_OF_WEEK);
            int monthCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Padding must be added first so that day 1 lands in its weekday column.
            getPreviousMonth(firstDay, year, month, day);
            for (int i = 1; i <= monthCount; i++) {
                CalendarBean calendarBean = new CalendarBean(year, month, i, true);
                list.add(calendarBean);
            }
            getNextMonth(year, month, day);

            adapter.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the last firstDay - 1 days of the previous month, or a full week of 7 when the month
     * starts on Sunday (firstDay 1), so the first row is then entirely padding. Example: a month
     * starting on Wednesday (firstDay 4) after a 31-day month runs i from 29 to 31, giving the
     * Sunday, Monday and Tuesday cells. Stepping back from the 1st turns month 1 into month 12 of
     * the previous year.
     */
    private void getPreviousMonth(int firstDay, int year, int month, int day) throws Exception {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String data = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);
        cal.setTime(sdf.parse(data));
        cal.add(Calendar.MONTH, -1);
        int preYear = cal.get(Calendar.YEAR);
        int preMonth = cal.get(Calendar.MONTH) + 1;
        int monthCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (1 == firstDay) {
            for (int i = monthCount - 6; i <= monthCount; i++) {
                CalendarBean calendarBean = new CalendarBean(preYear, preMonth, i, false);
                list.add(calendarBean);
            }
        } else {
            for (int i = monthCount - firstDay + 2; i <= monthCount; i++) {
                CalendarBean calendarBean = new CalendarBean(preYear, preMonth, i, false);
                list.add(calendarBean);
            }
        }
    }

    /**
     * Fills the rest of the 42 cells (6 rows of 7) with days 1, 2 and so on of the next month. At
     * most 7 + 31 = 38 cells come before it, so at least 4 are added; a Wednesday start with 30
     * days gives 3 + 30 = 33 cells and adds 9.
     */
    private void getNextMonth(int year, int month, int day) throws Exception {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String data = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);
        cal.setTime(sdf.parse(data));
        cal.add(Calendar.MONTH, 1);
        int nextYear = cal.get(Calendar.YEAR);
        int nextMonth = cal.get(Calendar.MONTH) + 1;
        int curr = list.size();
        for (int i = 1; i <= 42 - curr; i++) {
            CalendarBean calendarBean = new CalendarBean(nextYear, nextMonth, i, false);
            list.add(calendarBean);
        }
    }

    /**
     * Steps back one month from the 1st of the shown month, rebuilds the grid, then reports the
     * new year and month. Calendar.add turns month 1 into month 12 of the year before.
     */
    public void moveToPreviousMonth() {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            String data = year + "-" + toDouble("" + month)  + "-" + toDouble("" + 1);
            cal.setTime(sdf.parse(data));
            cal.add(Calendar.MONTH, -1);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            getCalendar(year, month, 1);
            if (monthChangeListener != null)
                monthChangeListener.onMonthChange(year, month);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors moveToPreviousMonth; month 12 rolls over to month 1 of the next year.
     */
    public void moveToNextMonth() {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            String data = year + "-" + toDouble("" + month)  + "-" + toDouble("" + 1);
            cal.setTime(sdf.parse(data));
            cal.add(Calendar.MONTH, 1);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            getCalendar(year, month, 1);
            if (monthChangeListener != null)
                monthChangeListener.onMonthChange(year, month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the grid to any year and month. day is stored, but the grid is always built from the
     * 1st, and no OnMonthChangeListener call is made, so callers update their own labels.
     */
    public void selectDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        getCalendar(year, month, 1);
    }

    public int getCurrentYear() {
        return year;
    }

    public int getCurrentMonth() {
        return month;
    }

    /**
     * Both read the range kept by CalendarHelp, not this view's fields.
     */
    public String getStartDate() {
        return CalendarHelp.getCalendarHelp().getGoDate();
    }

    public String getEndDate() {
        return CalendarHelp.getCalendarHelp().getBackDate();
    }

    /**
     * Re-binds the existing cells without rebuilding list, as DayView does after each date tap.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Left-pads a one-character string with 0: "7" becomes "07" and "12" stays as it is.
     */
    private String toDouble(String number) {
        if (number.length() == 1)
            number = "0" + number;
        return number;
    }

    /**
     * Receives the tapped cell, which may belong to the previous or the next month.
     */
    public interface OnDateClickListener {
        void onDateClick(CalendarBean bean);
    }

    /**
     * Called with the year and 1-based month after the grid has been rebuilt.
     */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
