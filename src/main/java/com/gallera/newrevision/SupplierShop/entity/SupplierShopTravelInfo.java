/*
 * Holds one travel product record and adapts it to ISupplierShopItemInfo as the travel counterpart
 * of SupplierShopCruiseInfo. Most interface methods return stored fields as they are. The integer
 * price and profit fields are turned into decimal strings, and the string purchase_status is
 * parsed into an int. isTravelProduct always returns true, and getRouteType returns the stored
 * route_type, whereas the cruise class uses a constant.
 */
package com.gallera.newrevision.SupplierShop.entity;

public class SupplierShopTravelInfo implements ISupplierShopItemInfo
{
    private String company_name;

    private String f_city;

    private int is_collected;

    private String is_open;

    /**
     * max_profit, min_price and min_profit are ints, so an unset value reads as 0 and the
     * interface methods render it as "0".
     */
    private int max_profit;

    private int min_price;

    private int min_profit;

    private String product_brand;

    private String product_id;

    private String product_name;

    /**
     * Stored as text; getPurchaseStatus parses it and falls back to 0.
     */
    private String purchase_status;

    private String region_name;

    /**
     * Returned as is by getRouteType, so each travel item carries its own route type.
     */
    private String route_type;

    private String schedule_days;

    private String t_city;

    private String thumb;


    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getF_city() {
        return f_city;
    }

    public void setF_city(String f_city) {
        this.f_city = f_city;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public int getMax_profit() {
        return max_profit;
    }

    public void setMax_profit(int max_profit) {
        this.max_profit = max_profit;
    }

    public int getMin_price() {
        return min_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public int getMin_profit() {
        return min_profit;
    }

    public void setMin_profit(int min_profit) {
        this.min_profit = min_profit;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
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

    public String getPurchase_status() {
        return purchase_status;
    }

    public void setPurchase_status(String purchase_status) {
        this.purchase_status = purchase_status;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public String getSchedule_days() {
        return schedule_days;
    }

    public void setSchedule_days(String schedule_days) {
        this.schedule_days = schedule_days;
    }

    public String getT_city() {
        return t_city;
    }

    public void setT_city(String t_city) {
        this.t_city = t_city;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns min_price as decimal text, so 2580 gives "2580".
     */
    @Override
    public String getPrice() {
        String price = "0";
        try
        {
            price = Integer.toString(this.min_price);
        }
        catch (Exception e)
        {

        }
        return price;
    }

    @Override
    public String getTitle() {
        return this.product_name;
    }

    /**
     * Returns the stored brand unchanged, unlike the cruise class, which builds it from the harbor
     * name.
     */
    @Override
    public String getProductBrand() {
        return this.product_brand;
    }

    /**
     * Converts min_profit to decimal text; getMaxProfit below does the same for max_profit.
     */
    @Override
    public String getMinProfit() {
        String result = "";
        try
        {
            result = Integer.toString(this.min_profit);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    @Override
    public String getMaxProfit() {
        String result = "";
        try
        {
            result = Integer.toString(this.max_profit);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Parses purchase_status as a base-10 int, so "2" gives 2. For null or non-numeric text such
     * as "", parseInt throws NumberFormatException, which is caught, so the result stays 0.
     * Callers therefore cannot tell a stored "0" from a missing or unreadable value.
     */
    @Override
    public int getPurchaseStatus() {
        int result = 0;
        try
        {
            result = Integer.parseInt(this.purchase_status);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    @Override
    public String getProductImgUrl() {
        return this.thumb;
    }

    /**
     * A fixed true identifies travel items to callers holding only ISupplierShopItemInfo.
     */
    @Override
    public boolean isTravelProduct() {
        return true;
    }

    @Override
    public String getProductId() {
        return this.product_id;
    }

    @Override
    public String getRouteType() {
        return this.route_type;
    }
}
