/*
 * Holds a supplier shop's header data and exposes it through ISupplierShopHeadInfo for display.
 * String status codes become booleans by comparison with fixed codes. The route_type list is
 * joined into one business line, and route_type_sel becomes a list of code and name pairs. The
 * three static nested classes model the list elements. getBusiness and getProductTypes read
 * route_type and route_type_sel directly, so those lists must be set, possibly empty, before
 * either method is called.
 */
package com.gallera.newrevision.SupplierShop.entity;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SupplierShopHeadInfo implements ISupplierShopHeadInfo
{
    private String name;
    
    private String region_name;
    
    /**
     * isAuth returns true only when this equals "1"; any other value, including null, gives false.
     */
    private String is_check;
    
    /**
     * isSign returns true only when this equals "3".
     */
    private String sign_status;
    
    /**
     * isFollow returns true only when this equals "1".
     */
    private String follow_status;
    
    private String mobile;
    
    private String avatar;
    
    /**
     * Joined by getBusiness, which calls isEmpty on it directly, so it must be non-null there.
     */
    private List<RouteTypeEntity> route_type;
    
    /**
     * Mapped into pairs by getProductTypes, which also needs it to be non-null.
     */
    private List<RouteTypeSelEntity> route_type_sel;
    
    private List<BranchNameEntity> branch_name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
    
    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }
    
    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }
    
    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }
    
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public List<RouteTypeEntity> getRoute_type() {
        return route_type;
    }

    public void setRoute_type(List<RouteTypeEntity> route_type) {
        this.route_type = route_type;
    }
    
    public List<RouteTypeSelEntity> getRoute_type_sel() {
        return route_type_sel;
    }

    public void setRoute_type_sel(List<RouteTypeSelEntity> route_type_sel) {
        this.route_type_sel = route_type_sel;
    }
    
    public List<BranchNameEntity> getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(List<BranchNameEntity> branch_name) {
        this.branch_name = branch_name;
    }
    

    /**
     * Element of route_type; getBusiness reads its name field directly.
     */
    public static class RouteTypeEntity {
        private String route_type;
        
        private String name;

        public String getRoute_type() {
            return route_type;
        }

        public void setRoute_type(String route_type) {
            this.route_type = route_type;
        }
        
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        
    }

    /**
     * Element of route_type_sel; getProductTypes turns each one into a Pair of route_type and
     * name.
     */
    public static class RouteTypeSelEntity {
        private String route_type;
        
        private String name;

        public String getRoute_type() {
            return route_type;
        }

        public void setRoute_type(String route_type) {
            this.route_type = route_type;
        }
        
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        
    }

    /**
     * Element of branch_name, pairing an id with a brand name.
     */
    public static class BranchNameEntity {
        private String id;
        
        private String brand_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        
        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }
        
    }


    @Override
    public String getFaceUrl() {
        return  this.avatar;
    }

    /**
     * equals is called on the literal, so a null is_check yields false instead of throwing; isSign
     * and isFollow use the same pattern.
     */
    @Override
    public boolean isAuth() {
        return "1".equals(this.is_check);
    }

    @Override
    public boolean isSign() {
        return "3".equals(this.sign_status);
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    /**
     * Joins the names in route_type in list order and appends the separator "、" after every entry
     * but the last. For example, names A, B, C give "A、B、C", a single entry gives just its name,
     * and an empty list returns an empty string. Null names are appended as the text null.
     */
    @Override
    public String getBusiness() {
        String result = "";
        if (route_type.isEmpty())
        {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (int n = 0;n < route_type.size();n ++)
        {
            if (n == route_type.size() - 1)
            {
                sb.append(route_type.get(n).name);
            }else{
                sb.append(route_type.get(n).name).append("、");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isFollow() {
        return "1".equals(this.follow_status);
    }

    @Override
    public String getPhone() {
        return mobile;
    }

    /**
     * Builds a new list on each call with one Pair per route_type_sel entry, in list order, where
     * first is the route type code and second is its name. An empty route_type_sel gives an empty
     * list.
     */
    @Override
    public List<Pair<String, String>> getProductTypes() {
        List<Pair<String,String>> list = new ArrayList<>();

        for (int n = 0;n < this.route_type_sel.size();n ++)
        {
            RouteTypeSelEntity selEntity  = this.route_type_sel.get(n);
            Pair<String,String> infoPair = new Pair<>(selEntity.getRoute_type(),selEntity.getName());
            list.add(infoPair);
        }
        return list;
    }
}
