/*
 * Serializable carrier for one order: submit-reply and order-detail fields held as raw strings,
 * plus an int head count. It has no logic; each getter returns exactly what its setter last
 * stored. String fields stay null until set, and adulenums stays 0. Because it is Serializable, it
 * can travel between screens inside an Intent or Bundle.
 */
package com.gallera.order.bean;

import java.io.Serializable;

/**
 * An order as returned by order submission (CruiseJsonUtils.parseOrderPostJson) or loaded by the
 * order detail screen; handed between the booking, payment and result screens under "ordermsg".
 * state/msg carry the submit reply status; adulenums is the numeric head count.
 */
public class OrderProductBean implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts instances written by any build with the same class
     * shape; changing it makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String order_id;
    private String order_sn;
    private String order_status;
    /**
     * Kept as the received text rather than a number, so the display keeps its formatting; any
     * arithmetic must parse it first and handle null or non-numeric values.
     */
    private String order_price;
    private String product_id;
    private String product_name;
    private String product_category;
    private String extend_id;
    private String contacts;
    private String phone;
    private String email;
    private String create_time;
    private String member_id;
    private String admin_id;
    private String admin_type;
    private String order_source;
    private String is_ticket;
    private String group;
    /**
     * Separate from adulenums: setting one never updates the other, so a caller that fills only
     * this string leaves the int at 0.
     */
    private String adult_number;
    private String children;
    private String state;
    private String msg;
    /**
     * Primitive int, so an unset count reads as 0 rather than null; callers cannot tell "not set"
     * from a real zero.
     */
    private int adulenums;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_category() {
        return product_category;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public String getExtend_id() {
        return extend_id;
    }

    public void setExtend_id(String extend_id) {
        this.extend_id = extend_id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_type() {
        return admin_type;
    }

    public void setAdmin_type(String admin_type) {
        this.admin_type = admin_type;
    }

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    public String getIs_ticket() {
        return is_ticket;
    }

    public void setIs_ticket(String is_ticket) {
        this.is_ticket = is_ticket;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returns the stored text as is, possibly null; any numeric use must parse it and guard
     * against null or bad input.
     */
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Not derived from adult_number; it returns whatever setAdulenums last stored, or 0.
     */
    public int getAdulenums() {
        return adulenums;
    }

    public void setAdulenums(int adulenums) {
        this.adulenums = adulenums;
    }
}
