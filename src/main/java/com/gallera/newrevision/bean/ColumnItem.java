package com.gallera.newrevision.bean;

/**
 * One channel tab of a tab strip: its name, product type, tag type, tag id and the new_page
 * switch ("1" selects the newer page layout). Built by hand from the tab list replies.
 */
public class ColumnItem {
    /**
     * Every field is a string, ids and switches included, and nothing is validated; each setter
     * stores what it gets, null included.
     */
    private String tag_id;
    private String tag_name;
    private String product_type;
    private String tag_type;
    /**
     * Held as text, so test it with "1".equals(...), which also copes with null.
     */
    private String new_page;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getNew_page() {
        return new_page;
    }

    public void setNew_page(String new_page) {
        this.new_page = new_page;
    }
}
