/*
 * Holds date selection state in one shared instance: a go/back pair for normal selection and a
 * weekStart/weekEnd pair for week view, with isWeekView choosing which pair the query methods
 * read. Dates are stored as yyyy-MM-dd strings, and each query builds the same form from year,
 * month and day so that plain string equality can match them. setgo_back_Date moves the go/back
 * pair forward tap by tap, setWeekDate fills the week pair, and clearDate resets everything
 * including the view mode.
 */
package com.gallera.customermanagement.operateanalysis.view;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历辅助工具
 */
public class CalendarHelp {

    private DateFormat dateFormat = null;
    private String goDate = "";
    private String backDate = "";
    private String weekEnd = "";
    private String weekStart = "";

    private static CalendarHelp singleton;

    private boolean isWeekView;

    public boolean isWeekView() {
        return isWeekView;
    }

    public void setWeekView(boolean weekView) {
        isWeekView = weekView;
    }

    /**
     * 获取单例
     */
    public static CalendarHelp getCalendarHelp() {
        // Created on the first call and returned on every later one, so all callers read and
        // change the same selection.
        if (singleton == null) {
            singleton = new CalendarHelp();
        }
        return singleton;
    }

    /**
     * 构造
     */
    private CalendarHelp() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * 是否为出发日期
     */
    public int isGoDate(int year, int month, int day) {

        // Returns 0 when the day is the start and no end is set, 1 when it is the start of a range
        // whose end is a different day, and -1 otherwise. A range whose start and end are the same
        // day therefore gets -1 here and false from isBackDate.
        if (isWeekView) {

            String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

            if (weekStart.equals(date) && TextUtils.isEmpty(weekEnd)) {

                return 0;
            } else if (weekStart.equals(date) && !weekEnd.equals(date)) {

                return 1;
            }
        } else {

            String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

            if (goDate.equals(date) && TextUtils.isEmpty(backDate)) {

                return 0;
            } else if (goDate.equals(date) && !backDate.equals(date)) {

                return 1;
            }
        }
        return -1;
    }


    /**
     * 是否为返回日期
     */
    public boolean isBackDate(int year, int month, int day) {

        String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

        // True only for the end of a range whose start is a different day.
        if (isWeekView) {

            if (weekEnd.equals(date) && !weekStart.equals(date)) {
                return true;
            }
        } else {

            if (backDate.equals(date) && !goDate.equals(date)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否为选中日期
     */
    public boolean isSelectDate(int year, int month, int day) {

        try {

            // The comparison is strict on both sides, so the start and end days are excluded here
            // and are marked by isGoDate and isBackDate instead; a parse failure returns false.
            if (isWeekView) {

                if (!TextUtils.isEmpty(weekStart) && !TextUtils.isEmpty(weekEnd)) {
                    String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

                    Date d = dateFormat.parse(date);

                    Date d1 = dateFormat.parse(weekStart);
                    Date d2 = dateFormat.parse(weekEnd);

                    if (d.getTime() > d1.getTime() &&
                            d.getTime() < d2.getTime()) {
                        return true;
                    }
                }

            } else {

                if (!TextUtils.isEmpty(goDate) && !TextUtils.isEmpty(backDate)) {
                    String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

                    Date d = dateFormat.parse(date);

                    Date d1 = dateFormat.parse(goDate);
                    Date d2 = dateFormat.parse(backDate);

                    if (d.getTime() > d1.getTime() &&
                            d.getTime() < d2.getTime()) {
                        return true;
                    }
                }

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置出发或返回日期
     */
    public void setgo_back_Date(int year, int month, int day) {

        String date = year + "-" + toDouble("" + month) + "-" + toDouble("" + day);

        // The first tap sets go. A tap when both ends are set starts a new selection from that
        // day. A tap on go while back is empty clears go. Any other tap becomes the end, and a day
        // before go swaps the two, so this path keeps go before back.
        if (TextUtils.isEmpty(goDate)) {

            goDate = date;
        } else if (!TextUtils.isEmpty(goDate) && !TextUtils.isEmpty(backDate)) {

            goDate = "";
            backDate = "";

            goDate = date;
        } else {

            if (date.equals(goDate)) {

                goDate = "";
            } else {

                try {
                    Date d1 = dateFormat.parse(date);
                    Date d2 = dateFormat.parse(goDate);

                    if (d1.getTime() - d2.getTime() < 0) {
                        backDate = goDate;
                        goDate = date;
                    } else {
                        backDate = date;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * set  周起始日期
     */
    public void setWeekDate(String start, String end, boolean selectDate) {

        // With selectDate true the week is also copied into the go/back pair, so it stays selected
        // after leaving week view.
        weekStart = start;
        weekEnd = end;

        if (selectDate) {
            backDate = end;
            goDate = start;
        }
    }

    /**
     * 转成双位数 2-02
     */
    private String toDouble(String num) {
        // Pads one-digit values so that month 3 becomes "03" and matches the stored strings;
        // longer values pass through unchanged.
        return num.length() == 1 ? ("0" + num) : num;
    }

    /**
     * 清除日期
     */
    public void clearDate() {
        goDate = "";
        backDate = "";
        weekEnd = "";
        weekStart = "";

        // Week view is switched off as well, so later queries read the go/back pair.
        isWeekView = false;
    }

    public String getGoDate() {
        return goDate;
    }

    public void setGoDate(String goDate) {
        this.goDate = goDate;
    }

    public String getBackDate() {
        return backDate;
    }

    public void setBackDate(String backDate) {
        this.backDate = backDate;
    }

    private static final long dayTime = 24 * 60 * 60 * 1000;   //1 day time
}
