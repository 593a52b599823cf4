/*
 * Holds a product-list response: a wrapper with status, message and a data block. The data block
 * carries a total, a filter flag and the product list, with one flat item class per product. Every
 * field is a String, numbers and codes included, so readers parse or compare them as text.
 * NewCruiseListAdapter reads the list through getData().getProduct_list(), so data and
 * product_list must be set before it is built.
 */
package com.gallera.newfilter.bean;

import java.util.List;

public class NewCruiseListBean {

    /**
     * Kept as text; nothing in this class checks it before data is read.
     */
    private String status;
    private String msg;
    /**
     * Null until set; NewCruiseListAdapter reads through it without a null check.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Body of the response. total is a String, not the list size, and nothing here keeps the two
     * in step.
     */
    public static class DataBean {

        private String total;
        private String filter_flag;
        /**
         * The items the list adapter shows, in order; the adapter holds this same list rather than
         * a copy.
         */
        private List<CruiseListItemBean> product_list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getFilter_flag() {
            return filter_flag;
        }

        public void setFilter_flag(String filter_flag) {
            this.filter_flag = filter_flag;
        }

        public List<CruiseListItemBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<CruiseListItemBean> product_list) {
            this.product_list = product_list;
        }


    }

    /**
     * One product row. NewCruiseListAdapter shows only thumb, product_name, setoff_date,
     * harbor_name, min_price, min_profit, max_profit, rebate_proportion and is_storage, and sends
     * product_id; the other fields are just carried with their getters and setters.
     */
    public static class CruiseListItemBean {

        private String line_id;
        /**
         * Passed through GeneralUtil.getImgurl before loading; if the load fails, default_image_s
         * is shown.
         */
        private String thumb;
        /**
         * Sent as the product_id extra when the purchase button opens ButlerPriceActivity.
         */
        private String product_id;
        private String product_name;
        /**
         * Whole seconds written as digits; the adapter calls Long.parseLong on it, so an empty or
         * non-numeric value throws.
         */
        private String setoff_date;
        /**
         * Shown with the suffix 出发 added after it.
         */
        private String harbor_name;
        private String admin_id;
        private String admin_name;
        private String seller_status;
        private String seller_name;
        private String company_id;
        private String company_name;
        private String supplier_id;
        private String supplier_name;
        private String harbor_id;
        /**
         * Separate from the response's status; this one belongs to the single product.
         */
        private String status;
        /**
         * Purchase state code: "0" and "2" allow buying, "1" and "3" do not. The checks are exact
         * text matches, so " 1" or "01" matches none of them.
         */
        private String is_storage;
        private String is_own;
        private String parent_id;
        /**
         * Shown as-is, with no number formatting.
         */
        private String min_price;
        private String passed_city;
        private String line_name;
        /**
         * This assistant profit pair is separate from max_profit and min_profit, which are the
         * ones the adapter shows.
         */
        private String max_assistant_profit;
        private String min_assistant_profit;
        /**
         * With min_profit, this forms the profit text: equal formatted values show once, otherwise
         * as "min-max".
         */
        private String max_profit;
        private String min_profit;
        /**
         * Passed to Utility.decimal2Percent with 0 as its first argument to build the percent
         * text.
         */
        private String rebate_proportion;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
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

        public String getAdmin_id() {
            return admin_id;
        }

        public void setAdmin_id(String admin_id) {
            this.admin_id = admin_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public void setSeller_name(String seller_name) {
            this.seller_name = seller_name;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public void setAdmin_name(String admin_name) {
            this.admin_name = admin_name;
        }

        public String getLine_id() {
            return line_id;
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
        }

        public String getSeller_status() {
            return seller_status;
        }

        public void setSeller_status(String seller_status) {
            this.seller_status = seller_status;
        }

        public String getHarbor_id() {
            return harbor_id;
        }

        public void setHarbor_id(String harbor_id) {
            this.harbor_id = harbor_id;
        }

        public String getMin_assistant_profit() {
            return min_assistant_profit;
        }

        public void setMin_assistant_profit(String min_assistant_profit) {
            this.min_assistant_profit = min_assistant_profit;
        }

        public String getMax_assistant_profit() {
            return max_assistant_profit;
        }

        public void setMax_assistant_profit(String max_assistant_profit) {
            this.max_assistant_profit = max_assistant_profit;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_own() {
            return is_own;
        }

        public void setIs_own(String is_own) {
            this.is_own = is_own;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getIs_storage() {
            return is_storage;
        }

        public void setIs_storage(String is_storage) {
            this.is_storage = is_storage;
        }



        public String getSetoff_date() {
            return setoff_date;
        }

        public void setSetoff_date(String setoff_date) {
            this.setoff_date = setoff_date;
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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getMin_price() {
            return min_price;
        }

        public void setMin_price(String min_price) {
            this.min_price = min_price;
        }

        public String getPassed_city() {
            return passed_city;
        }

        public void setPassed_city(String passed_city) {
            this.passed_city = passed_city;
        }

        public String getLine_name() {
            return line_name;
        }

        public void setLine_name(String line_name) {
            this.line_name = line_name;
        }

        public String getHarbor_name() {
            return harbor_name;
        }

        public void setHarbor_name(String harbor_name) {
            this.harbor_name = harbor_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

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

        public String getRebate_proportion() {
            return rebate_proportion;
        }

        public void setRebate_proportion(String rebate_proportion) {
            this.rebate_proportion = rebate_proportion;
        }

    }
}
