/*
 * Wraps a CalendarView with year and month arrows and labels, and turns date taps into either a
 * single day or a Sunday-to-Saturday week kept in CalendarHelp. dayOrWeek picks the mode: 0 stores
 * the tapped day through setgo_back_Date, and any other value stores its week through setWeekDate.
 * mYear and mMonth mirror the calendar's shown month. The year arrows update them here, and the
 * month arrows update them through OnMonthChangeListener. setDayOrWeek re-syncs the labels and the
 * grid from CalendarHelp's go date.
 */
package com.gallera.customermanagement.operateanalysis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayView extends LinearLayout implements View.OnClickListener {

    private CalendarView calendarView;
    private TextView yearTxt, monthTxt;
    private ImageView yearLeft, yearRight, monthLeft, monthRight;
    private Context context;
    /**
     * Year and 1-based month currently shown, kept in step with calendarView.
     */
    private int mYear, mMonth;
    /**
     * Parses CalendarHelp dates and formats week bounds as yyyy-MM-dd.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 0 selects single days, and any other value selects weeks; it stays 0 until setDayOrWeek is
     * called.
     */
    private int dayOrWeek;

    public DayView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Reads the go date from CalendarHelp and moves the labels and the grid to its month. In week
     * mode (1) it also widens that date to its week, with selectDate false. If the date fails to
     * parse, this is printed and nothing changes.
     */
    public void setDayOrWeek(int dayOrWeek) {
        this.dayOrWeek = dayOrWeek;
        String date = CalendarHelp.getCalendarHelp().getGoDate();
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date));
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH) + 1;
            yearTxt.setText(cal.get(Calendar.YEAR) + "年");
            monthTxt.setText(toDouble("" + mMonth) + "月");
            if (1 == dayOrWeek) {
                getWeekByDate(sdf.parse(date), false);
            }
            // The grid is built from the 1st; refresh then redraws the cells against the current
            // CalendarHelp state.
            calendarView.selectDate(mYear, mMonth, 1);
            calendarView.refresh();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.day_view, this);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        yearLeft = (ImageView) findViewById(R.id.year_left);
        yearRight = (ImageView) findViewById(R.id.year_right);
        monthLeft = (ImageView) findViewById(R.id.month_left);
        monthRight = (ImageView) findViewById(R.id.month_right);
        yearTxt = (TextView) findViewById(R.id.year_txt);
        monthTxt = (TextView) findViewById(R.id.month_txt);
        monthRight = (ImageView) findViewById(R.id.month_right);

        yearLeft.setOnClickListener(this);
        yearRight.setOnClickListener(this);
        monthLeft.setOnClickListener(this);
        monthRight.setOnClickListener(this);

        // Runs after every view is found, since initCalendar writes to yearTxt and monthTxt.
        initCalendar();
    }

    private void initCalendar() {
        // calendarView ran its own init during inflate, so these are today's year and month.
        mYear = calendarView.getCurrentYear();
        mMonth = calendarView.getCurrentMonth();
        yearTxt.setText(mYear + "年");
        monthTxt.setText(toDouble("" + mMonth) + "月");
        calendarView.setOnDateClickListener(new CalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(CalendarBean bean) {
                int year = bean.getYear();
                int month = bean.getMonth();
                int day = bean.getDay();
                // Day mode stores the tapped date as is; tapping a padding cell stores a date in
                // the neighbouring month without moving the grid.
                if (0 == dayOrWeek) {
                    CalendarHelp.getCalendarHelp().setgo_back_Date(year, month, day);
                } else {
                    // Rebuilt as yyyy-MM-dd because getWeekByDate takes a Date.
                    String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);
                    try {
                        getWeekByDate(sdf.parse(date), true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Redraws the cells so the grid shows the new selection.
                calendarView.refresh();
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Month arrows are handled inside CalendarView, so the labels learn the new month
                // only here.
                mMonth = month;
                mYear = year;
                yearTxt.setText(mYear + "年");
                monthTxt.setText(toDouble("" + mMonth) + "月");
            }
        });
    }

    /**
     * 根据当前日期获得一周的日期
     */
    private void getWeekByDate(Date dd, boolean selectDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dd);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        int currDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); //获得当前时间为本周第几天
        cal.add(Calendar.DAY_OF_MONTH, cal.getFirstDayOfWeek() - currDayOfWeek); //设置为周日是第一天， 离当前时间负几天，获得周日
        // Example: a Wednesday has DAY_OF_WEEK 4, so the add moves back 3 days to Sunday, and
        // adding 6 below lands on Saturday. Calendar.add carries across the ends of months and
        // years.
        String startDate = sdf.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = sdf.format(cal.getTime());

        // selectDate is true for taps and false when setDayOrWeek derives the week again.
        CalendarHelp.getCalendarHelp().setWeekDate(startDate, endDate, selectDate);
    }

    /**
     * Rebuilds the grid for the new year at the same month. selectDate also updates calendarView's
     * own year, so later month arrows step from it.
     */
    private void setYear() {
        yearTxt.setText(mYear + "年");
        calendarView.selectDate(mYear, mMonth, 1);
    }

    /**
     * Pads one-character numbers with a leading 0 for labels and yyyy-MM-dd strings.
     */
    private String toDouble(String number) {
        if (number.length() == 1)
            number = "0" + number;
        return number;
    }

    /**
     * Year arrows change mYear here and push it into calendarView; month arrows go through
     * calendarView, whose listener then updates the labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.year_left:
                mYear--;
                setYear();
                break;
            case R.id.year_right:
                mYear++;
                setYear();
                break;
            case R.id.month_left:
                calendarView.moveToPreviousMonth();
                break;
            case R.id.month_right:
                calendarView.moveToNextMonth();
                break;
        }
    }

    /**
     * Both delegate to calendarView, which reads CalendarHelp.
     */
    public String getStartDate() {
        return calendarView.getStartDate();
    }

    public String getEndDate(){
        return calendarView.getEndDate();
    }
}
