/*
 * Holds one cruise product record and adapts it to ISupplierShopItemInfo, so cruise items can be
 * shown through the same item interface as SupplierShopTravelInfo. The snake_case setters fill the
 * plain fields, and the interface methods derive display values from them. The integer price and
 * profit fields become decimal strings, the departure harbor name becomes the brand text, and
 * is_storage serves directly as the purchase status. isTravelProduct always returns false and
 * getRouteType returns a fixed code, which is what sets these items apart from travel items.
 */
package com.gallera.newrevision.SupplierShop.entity;

public class SupplierShopCruiseInfo implements ISupplierShopItemInfo
{
    private String company_id;
      
    private String company_name;
      
    private int favorable_money;
      
    private String harbor_id;
      
    /**
     * Read by getProductBrand; when it is null, the formatted brand text begins with the word
     * null.
     */
    private String harbor_name;
      
    private int is_collected;
      
    private String is_favorable;
      
    /**
     * getPurchaseStatus returns this value unchanged, so its integer codes are the purchase status
     * callers see.
     */
    private int is_storage;
      
    private String line_id;
      
    private String line_name;
      
    /**
     * max_profit, min_price and min_profit are ints, so an unset value reads as 0 and the
     * string-returning interface methods give "0" rather than null.
     */
    private int max_profit;
      
    private int min_price;
      
    private String min_price_basic;
      
    private int min_profit;
      
    private String passed_city;
      
    private String product_id;
      
    private String product_name;
      
    private String stock;
      
    private String supplier_id;
      
    private String supplier_name;
      
    private String thumb;
      
  


    /**
     * Returns min_price as decimal text, so 1299 gives "1299" and an unset field gives "0".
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
     * Appends the fixed suffix to harbor_name through String.format, so "Sanya" gives "Sanya出发"; a
     * null harbor name is formatted as the text null.
     */
    @Override
    public String getProductBrand() {
        return String.format("%s出发",this.harbor_name);
    }

    /**
     * Converts min_profit to decimal text, so 150 gives "150"; getMaxProfit below does the same
     * for max_profit.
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
     * Cruise records hold their purchase status as the int is_storage, so no parsing is needed
     * here, unlike SupplierShopTravelInfo, which parses a string.
     */
    @Override
    public int getPurchaseStatus() {
        return this.is_storage;
    }

    @Override
    public String getProductImgUrl() {
        return this.thumb;
    }

    /**
     * A fixed false marks every cruise record as non-travel, so callers holding only
     * ISupplierShopItemInfo can tell the two implementations apart.
     */
    @Override
    public boolean isTravelProduct() {
        return false;
    }

    @Override
    public String getProductId() {
        return this.product_id;
    }

    /**
     * Every cruise item reports the same constant route type instead of a stored value, so callers
     * that compare route types see all cruise items as one group.
     */
    @Override
    public String getRouteType() {
        return "-5";
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String coupany_id) {
        this.company_id = coupany_id;
    }
    
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
    
    public int getFavorable_money() {
        return favorable_money;
    }

    public void setFavorable_money(int favorable_money) {
        this.favorable_money = favorable_money;
    }
    
    public String getHarbor_id() {
        return harbor_id;
    }

    public void setHarbor_id(String harbor_id) {
        this.harbor_id = harbor_id;
    }
    
    public String getHarbor_name() {
        return harbor_name;
    }

    public void setHarbor_name(String harbor_name) {
        this.harbor_name = harbor_name;
    }
    
    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }
    
    public String getIs_favorable() {
        return is_favorable;
    }

    public void setIs_favorable(String is_favorable) {
        this.is_favorable = is_favorable;
    }
    
    /**
     * Same value that getPurchaseStatus returns through the interface.
     */
    public int getIs_storage() {
        return is_storage;
    }

    public void setIs_storage(int is_storage) {
        this.is_storage = is_storage;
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
    
    public String getMin_price_basic() {
        return min_price_basic;
    }

    public void setMin_price_basic(String min_price_basic) {
        this.min_price_basic = min_price_basic;
    }
    
    public int getMin_profit() {
        return min_profit;
    }

    public void setMin_profit(int min_profit) {
        this.min_profit = min_profit;
    }
    
    public String getPassed_city() {
        return passed_city;
    }

    public void setPassed_city(String passed_city) {
        this.passed_city = passed_city;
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
    
    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
    
    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }
    
    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }
    
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    
}
