package com.gallera.customermanagement.bean;

/**
 * One searched keyword of the browse analysis: the keyword, its page views, its search count and
 * its share of all searches (percent, a number as text).
 */
public class BrowseAnalysisBean {

    /**
     * Numbers are held as text; a caller that computes with them must parse them and handle null.
     */
    private String name;
    private String pv;
    private String count;
    private String percent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
