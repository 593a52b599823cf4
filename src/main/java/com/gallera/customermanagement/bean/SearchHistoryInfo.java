package com.gallera.customermanagement.bean;

/**
 * One row of a customer's search-keyword footprint (/v1/footprint/search_kw): the year and month
 * of the searches, the keyword and how often it was searched in that month.
 */
public class SearchHistoryInfo {

    private String year;
    private String month;
    private String keyword;
    /**
     * Stored as text as delivered. Parse it before summing or sorting, since text order puts "10"
     * before "9".
     */
    private String count;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
