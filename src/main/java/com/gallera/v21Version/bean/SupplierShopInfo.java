/*
 * Supplier shop profile that adapts its raw fields to the ISupplierShopInfo view: avatar becomes
 * the face, region_name the city, and the status strings become booleans. The nested route entries
 * are joined into one business-type string on every call, and nothing is cached.
 */
package com.gallera.v21Version.bean;

import java.util.List;

public class SupplierShopInfo implements ISupplierShopInfo {

    private String is_check;
    private String region_name;
    private String follow_status;
    private String mobile;
    private String sign_status;
    private String name;
    private String avatar;
    private List<RouteTypeCustomEntity> route_type;

    /**
     * 获取供应商头像
     *
     * @return 头像url
     */
    @Override
    public String getFace() {
        // Same field that getAvatar returns; the interface name and the raw name are two views of
        // one value.
        return avatar;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isAuth() {
        // True only for the exact string "1"; null, "0" or " 1" all give false.
        return "1".equals(is_check);
    }

    @Override
    public String getCity() {
        return region_name;
    }

    @Override
    public String getBusinessType() {
        String businessType = null;
        // Returns null, not an empty string, when the list is null or empty; with names A and B
        // the result is "A、B", because the separator is added only while i is below size - 1.
        if (null != route_type && !route_type.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < route_type.size(); i++) {
                // An entry whose name is null is appended as the text "null" by StringBuilder.
                sb.append(route_type.get(i).getName());
                if (i < route_type.size() - 1) {
                    sb.append("、");
                }
            }
            businessType = sb.toString();
        }
        return businessType;
    }

    @Override
    public boolean isFollow() {
        // Same rule as isAuth: only "1" counts as followed.
        return "1".equals(follow_status);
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

    @Override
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

    public List<RouteTypeCustomEntity> getRoute_type() {
        return route_type;
    }

    public void setRoute_type(List<RouteTypeCustomEntity> route_type) {
        this.route_type = route_type;
    }

    /**
     * Only name is read by getBusinessType; route_type is carried but not used in this file.
     */
    public static class RouteTypeCustomEntity {
        /**
         * route_type : 4
         * name : 跟团游
         */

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
}
