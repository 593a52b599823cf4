/*
 * Holds one cabin of an order, with its guest counts and the list of guests living in it, as plain
 * values with getters and setters and no logic of its own.
 */
package com.gallera.cruise.bean;

import java.util.List;
import java.util.ArrayList;

/**
 * One booked cabin of a cruise order with the guests living in it, as filled by
 * CruiseJsonUtils.parseAddLivePeopleJsonList. personListJson holds the same guests as customer
 * JSON strings, index-aligned with personList.
 */
public class AddLivePeopleBean {

    private String cabin_name;
    private String cabin_num;
    private String room_id;
    /**
     * The adult and child counts are stored as text, for example "2". This class neither parses
     * nor checks them against the size of personList.
     */
    private String adult_number;
    private String children;
    /**
     * Both lists are null until their setters are called. Each setter keeps the reference it is
     * given, so the bean and the caller share one list.
     */
    private List<PersonInfo> personList;
    private ArrayList<String> personListJson;

    public String getCabin_name() {
        return cabin_name;
    }

    public void setCabin_name(String cabin_name) {
        this.cabin_name = cabin_name;
    }

    public String getCabin_num() {
        return cabin_num;
    }

    public void setCabin_num(String cabin_num) {
        this.cabin_num = cabin_num;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAdult_number() {
        return adult_number;
    }

    public void setAdult_number(String adult_number) {
        this.adult_number = adult_number;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public List<PersonInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonInfo> personList) {
        this.personList = personList;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean.
     */
    public ArrayList<String> getPersonListJson() {
        return personListJson;
    }

    public void setPersonListJson(ArrayList<String> personListJson) {
        this.personListJson = personListJson;
    }

    /**
     * One guest of a cabin: name, phone, certificate number (zjh) and type (zj).
     */
    public static class PersonInfo {
        /**
         * All guest fields are strings and stay null until they are set. Nothing here checks that
         * the certificate number fits its type.
         */
        private String name;
        private String phone;
        private String zjh;
        private String zj;
        /**
         * Each guest also carries a room_id beside the cabin's own room_id. Nothing in this class
         * keeps the two equal.
         */
        private String room_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getZjh() {
            return zjh;
        }

        public void setZjh(String zjh) {
            this.zjh = zjh;
        }

        public String getZj() {
            return zj;
        }

        public void setZj(String zj) {
            this.zj = zj;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }
    }
}
