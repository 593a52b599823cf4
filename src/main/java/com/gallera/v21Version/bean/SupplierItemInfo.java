/*
 * Mutable record of one product listing that holds every value as a String, including prices,
 * profits, day counts and flags, so callers must parse and null-check whatever they use. There is
 * no constructor logic, validation or derived value: each getter returns exactly what its setter
 * last stored, and fields never set stay null. Several fields come as an id plus display-name pair
 * that are set separately, and nothing here keeps the two in step.
 */
package com.gallera.v21Version.bean;

public class SupplierItemInfo {
    //商品名称
    private String product_name;
    //线路类型 2 港口
    private String route_type;
    /**
     * f_city and f_city_name form one id/name pair; setting one leaves the other unchanged.
     */
    private String f_city;
    private String f_city_name;
    //目的地国家id
    private String t_country;
    /**
     * Display name for t_country, stored independently of the id above.
     */
    private String t_country_name;
    //目的地城市id
    private String t_city;
    private String t_city_name;
    //成人价
    private String adult_min_price;
    //儿童价
    private String child_min_price;
    //最低利润
    private String min_profit;
    //最高利润
    private String max_profit;
    //行程天数
    private String schedule_days;
    //排除景区门票 "1" 包含
    private String scenic_ids;
    //船公司
    private String cruise_id;
    /**
     * Display name paired with cruise_id; no lookup links the two.
     */
    private String cruise_name;
    //公司
    private String company_id;
    //公司名称
    private String company_name;
    //发船日期
    private String setoff_date;
    /**
     * 按月出发(0/1)
     */
    private String is_favorable;
    //后台审核状态 1 商品上下架状态   3 为下架状态 0 待审核  2  审核通过  签约状态1  签约完毕
    private String auto_shevles;
    //优惠金额
    private String favorable_money;
    //商品id
    private String product_id;
    //优选分类
    private String second_category;
    //商品主图
    private String thumb;
    //记录创建人
    private String admin_id;
    //添加时间
    private String add_time;
    /**
     * 修改时间
     */
    private String update_time;
    /**
     * 港口id
     */
    private String harbor;
    /**
     * 港口名称
     */
    private String harbor_name;
    /**
     * 线路id
     */
    private String line_id;
    /**
     * 线路名称
     */
    private String line_name;
    //商品品牌
    private String product_brand;
    /**
     * 是否是爆款
     */
    private String is_hot;
    /**
     * 是否采购过
     */
    private String is_purchased;
    /**
     * 是否收藏
     */
    private String is_collected;
    //产品标签
    private String travel_tag;
    //航线类型
    private String supply_type;

    /**
     * Returns the raw status code text; no numeric conversion happens here, so a caller checking a
     * code must compare strings.
     */
    public String getAuto_shevles() {
        return auto_shevles;
    }

    public void setAuto_shevles(String auto_shevles) {
        this.auto_shevles = auto_shevles;
    }

    /**
     * Discount amount as text; it is not applied to any price in this class.
     */
    public String getFavorable_money() {
        return favorable_money;
    }

    public void setFavorable_money(String favorable_money) {
        this.favorable_money = favorable_money;
    }

    /**
     * Product id text; nothing here requires it to be non-empty or unique.
     */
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

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public String getSecond_category() {
        return second_category;
    }

    public void setSecond_category(String second_category) {
        this.second_category = second_category;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Price text as stored; arithmetic on it needs parsing by the caller, which must also handle
     * null or non-numeric text.
     */
    public String getAdult_min_price() {
        return adult_min_price;
    }

    public void setAdult_min_price(String adult_min_price) {
        this.adult_min_price = adult_min_price;
    }

    public String getChild_min_price() {
        return child_min_price;
    }

    public void setChild_min_price(String child_min_price) {
        this.child_min_price = child_min_price;
    }

    /**
     * min_profit and max_profit bound a profit range, but nothing checks that the lower value does
     * not exceed the upper one.
     */
    public String getMin_profit() {
        return min_profit;
    }

    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }

    public String getMax_profit() {
        return max_profit;
    }

    public void setMax_profit(String max_profit) {
        this.max_profit = max_profit;
    }

    public String getF_city() {
        return f_city;
    }

    public void setF_city(String f_city) {
        this.f_city = f_city;
    }

    public String getF_city_name() {
        return f_city_name;
    }

    public void setF_city_name(String f_city_name) {
        this.f_city_name = f_city_name;
    }

    /**
     * t_city and t_city_name are set separately; a caller updating the id must update the name
     * too, or the two will disagree.
     */
    public String getT_city() {
        return t_city;
    }

    public void setT_city(String t_city) {
        this.t_city = t_city;
    }

    public String getT_city_name() {
        return t_city_name;
    }

    public void setT_city_name(String t_city_name) {
        this.t_city_name = t_city_name;
    }

    public String getT_country() {
        return t_country;
    }

    public void setT_country(String t_country) {
        this.t_country = t_country;
    }

    public String getT_country_name() {
        return t_country_name;
    }

    public void setT_country_name(String t_country_name) {
        this.t_country_name = t_country_name;
    }

    /**
     * harbor holds the id and harbor_name its label; each setter touches only its own field.
     */
    public String getHarbor() {
        return harbor;
    }

    public void setHarbor(String harbor) {
        this.harbor = harbor;
    }

    public String getHarbor_name() {
        return harbor_name;
    }

    public void setHarbor_name(String harbor_name) {
        this.harbor_name = harbor_name;
    }

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getTravel_tag() {
        return travel_tag;
    }

    public void setTravel_tag(String travel_tag) {
        this.travel_tag = travel_tag;
    }

    /**
     * Day count kept as a String, so "5" and "05" compare unequal as text even though they parse
     * to the same number.
     */
    public String getSchedule_days() {
        return schedule_days;
    }

    public void setSchedule_days(String schedule_days) {
        this.schedule_days = schedule_days;
    }

    public String getSupply_type() {
        return supply_type;
    }

    public void setSupply_type(String supply_type) {
        this.supply_type = supply_type;
    }

    /**
     * Returned verbatim; no value is checked or normalised here.
     */
    public String getScenic_ids() {
        return scenic_ids;
    }

    public void setScenic_ids(String scenic_ids) {
        this.scenic_ids = scenic_ids;
    }

    public String getCruise_id() {
        return cruise_id;
    }

    public void setCruise_id(String cruise_id) {
        this.cruise_id = cruise_id;
    }

    public String getCruise_name() {
        return cruise_name;
    }

    public void setCruise_name(String cruise_name) {
        this.cruise_name = cruise_name;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Date kept as unparsed text; ordering by this value as a String sorts by characters, not by
     * calendar.
     */
    public String getSetoff_date() {
        return setoff_date;
    }

    public void setSetoff_date(String setoff_date) {
        this.setoff_date = setoff_date;
    }

    /**
     * Flag text rather than boolean, so a check must compare strings, e.g.
     * "1".equals(getIs_favorable()), which is also false when the field is null.
     */
    public String getIs_favorable() {
        return is_favorable;
    }

    public void setIs_favorable(String is_favorable) {
        this.is_favorable = is_favorable;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Both timestamps are plain text and are never set automatically; they change only through
     * their setters.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * is_hot, is_purchased and is_collected are flag strings with no boolean accessor here, unlike
     * the "1" checks SupplierShopInfo performs for its own flags.
     */
    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getIs_collected() {
        return is_collected;
    }

    /**
     * Overwrites the stored flag with any text, including null.
     */
    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }
}
