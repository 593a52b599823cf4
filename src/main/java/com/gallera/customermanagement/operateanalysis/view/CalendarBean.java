package com.gallera.customermanagement.operateanalysis.view;

/**
 * One cell of the operate-analysis calendar: a date and whether it lies in the month shown.
 */
public class CalendarBean {

    private int year;
    private int month;
    private int day;
    /**
     * There are no setters, so a cell is fixed once built. The month's numbering follows whatever
     * the caller passes in.
     */
    private boolean withinCurrentMonth;

    public CalendarBean(int year, int month, int day, boolean withinCurrentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.withinCurrentMonth = withinCurrentMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isWithinCurrentMonth() {
        return withinCurrentMonth;
    }
}
