/*
 * Plain data holder for one assistant entry in a customer-management list. Every field is a String
 * whose getter and setter store and return the value as given, with no validation or conversion.
 */
package com.gallera.customermanagement.bean;

/**
 * 客源管理 管家列表
 *
 */

public class AssistantBean  {

    private String name;
    private String region_name;
    private String nickname;
    /**
     * Kept as text, so ids are compared with equals, not ==.
     */
    private String assistant_id;
    private String avatar;
    private String amobile;
    private String sex;
    /**
     * Held as a string even though it reads as a count, so callers must parse it before any
     * arithmetic; null or non-numeric text passes through unchanged.
     */
    private String finish_order_num;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getFinish_order_num() {
        return finish_order_num;
    }

    public void setFinish_order_num(String finish_order_num) {
        this.finish_order_num = finish_order_num;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAssistant_id() {
        return assistant_id;
    }

    public void setAssistant_id(String assistant_id) {
        this.assistant_id = assistant_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAmobile() {
        return amobile;
    }

    public void setAmobile(String amobile) {
        this.amobile = amobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
