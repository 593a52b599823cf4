package com.gallera.tour.help;

/**
 * One banner or icon entry of the home and work pages: picture (src), title, link or link type,
 * description, the "goto" target and the display flag.
 */
public class TourisHomeAd {

    /**
     * Plain holder: every value, link type and display flag included, stays a string as received.
     */
    private String link;
    private String src;
    private String title;
    private String description;
    /**
     * The "goto" target of the entry; goto is a reserved word in Java, so the field cannot carry
     * that name.
     */
    private String gotoNewHome;
    /**
     * Display flag text; this class gives it no meaning.
     */
    private String display;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGotoNewHome() {
        return gotoNewHome;
    }

    public void setGotoNewHome(String gotoNewHome) {
        this.gotoNewHome = gotoNewHome;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
