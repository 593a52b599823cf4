package com.gallera.newrevision.activity.supplier;

import java.util.List;

/**
 * One supplier of the all-suppliers list (select_supplier_app): id, company name, picture, region,
 * certification / signing / follow state and the brands it sells under. Filled by fastjson; an
 * empty "branch_name" string is rewritten to [] by the caller before parsing.
 */
public class SupplierListInfo {
    /**
     * Field names match the JSON keys, underscores included. fastjson fills them through the
     * setters, so renaming a setter changes which key it reads.
     */
    private String id;
    private String name;
    private String avatar;
    private String region_name;
    /** "1" = certified supplier. */
    private String is_check;
    /** "3" = signed with my shop. */
    private String sign_status;
    /** "1" = followed by me. */
    private String follow_status;
    /**
     * Must arrive as a JSON array; it stays null when the key is absent, and the row view checks
     * for that.
     */
    private List<BranchName> branch_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public List<BranchName> getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(List<BranchName> branch_name) {
        this.branch_name = branch_name;
    }

    /**
     * A brand of the supplier.
     */
    public static class BranchName {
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
}
