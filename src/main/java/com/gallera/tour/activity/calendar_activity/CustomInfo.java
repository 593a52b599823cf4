package com.gallera.tour.activity.calendar_activity;

import java.util.List;

/**
 * A customer chosen from my customer list, parsed by fastjson from the customer JSON: real name,
 * phone and certificates (extend; type "1" is the ID card).
 */
public class CustomInfo {

    /**
     * Field and setter names match the JSON keys, because fastjson fills the object through them;
     * renaming breaks the parsing.
     */
    private String phone;
    private String realname;
    /**
     * Stays null when the customer JSON has no extend key, so callers must handle null as well as
     * an empty list.
     */
    private List<ExtendEntity> extend;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public List<ExtendEntity> getExtend() {
        return extend;
    }

    public void setExtend(List<ExtendEntity> extend) {
        this.extend = extend;
    }

    /**
     * One certificate of the customer: its type code and number.
     */
    public static class ExtendEntity {
        /**
         * Type code and number are kept as sent; nothing here checks their format.
         */
        private String type;
        private String number;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
