package com.gallera.v21Version.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one page of a supplier's shop lists: category, supplier, sort key (an order_by_* name) and
 * the filter JSON from the filter screen. Handed to SupplierShopListFragment as a Parcelable
 * argument. The destination city, days and theme filters are not set by the shop screen, so they
 * stay null and are left out of the request.
 */
public class SupplierSortAndFilterInfo implements Parcelable {

    private String catId;
    private String supplierId;
    private String sortType;
    private String filters_json;
    private String tCity;
    private String days;
    private String theme;

    public SupplierSortAndFilterInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Change both together, or
     * every later field shifts. Null strings survive the round trip.
     */
    protected SupplierSortAndFilterInfo(Parcel in) {
        catId = in.readString();
        supplierId = in.readString();
        sortType = in.readString();
        filters_json = in.readString();
        tCity = in.readString();
        days = in.readString();
        theme = in.readString();
    }

    public static final Creator<SupplierSortAndFilterInfo> CREATOR = new Creator<SupplierSortAndFilterInfo>() {
        @Override
        public SupplierSortAndFilterInfo createFromParcel(Parcel in) {
            return new SupplierSortAndFilterInfo(in);
        }

        @Override
        public SupplierSortAndFilterInfo[] newArray(int size) {
            return new SupplierSortAndFilterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as in the Parcel constructor: catId, supplierId, sortType,
        // filters_json, tCity, days, theme.
        dest.writeString(catId);
        dest.writeString(supplierId);
        dest.writeString(sortType);
        dest.writeString(filters_json);
        dest.writeString(tCity);
        dest.writeString(days);
        dest.writeString(theme);
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getFilters_json() {
        return filters_json;
    }

    public void setFilters_json(String filters_json) {
        this.filters_json = filters_json;
    }

    /**
     * tCity, days and theme have no setters. Only the Parcel constructor can fill them, so an
     * object built with the empty constructor returns null here.
     */
    public String gettCity() {
        return tCity;
    }

    public String getDays() {
        return days;
    }

    public String getTheme() {
        return theme;
    }
}
