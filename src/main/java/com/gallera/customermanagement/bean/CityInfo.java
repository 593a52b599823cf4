package com.gallera.customermanagement.bean;

/**
 * One searched keyword inside a month of a customer's search history: the keyword (name) and how
 * many times it was searched (time).
 */
public class CityInfo {

    private String name;
    /**
     * Both fields stay null until set.
     */
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
