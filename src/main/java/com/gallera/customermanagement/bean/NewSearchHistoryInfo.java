package com.gallera.customermanagement.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One month of the search-history timeline: year, month and the keywords searched in it, built by
 * grouping SearchHistoryInfo rows.
 */
public class NewSearchHistoryInfo {

    private String year;
    private String month;
    /**
     * Starts as an empty list rather than null, so keywords can be added to a new month at once.
     * setCityInfos can still replace it with null.
     */
    private List<CityInfo> cityInfos = new ArrayList<CityInfo>();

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

    public List<CityInfo> getCityInfos() {
        return cityInfos;
    }

    public void setCityInfos(List<CityInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }
}
