/*
 * Carries a booked product's seven string fields between screens as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, which CREATOR calls, reads them
 * back in that same order. The two orders are the whole wire format, so they must stay in step.
 */
package com.gallera.tour.help;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product being booked, handed from the date pickers to the order forms under
 * PRODUCT_INFO: id, name, category (route), single-room supplement, trip days, departure city
 * and the child standard text.
 */
public class ProductInfo implements Parcelable {

    /**
     * Every field is a nullable String; Parcel.writeString accepts null and readString returns it,
     * so unset fields come back as null.
     */
    private String productId;
    private String productName;
    private String productRoute;
    private String price_gap;
    private String schedule_days;
    private String cityId;
    private String childStandard;

    public ProductInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductRoute() {
        return productRoute;
    }

    public void setProductRoute(String productRoute) {
        this.productRoute = productRoute;
    }

    public String getPrice_gap() {
        return price_gap;
    }

    public void setPrice_gap(String price_gap) {
        this.price_gap = price_gap;
    }

    public String getSchedule_days() {
        return schedule_days;
    }

    public void setSchedule_days(String schedule_days) {
        this.schedule_days = schedule_days;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getChildStandard() {
        return childStandard;
    }

    public void setChildStandard(String childStandard) {
        this.childStandard = childStandard;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be appended at the same position here and in the Parcel constructor.
        // A mismatch shifts every later value into the wrong field, for example childStandard
        // would land in cityId.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productRoute);
        dest.writeString(price_gap);
        dest.writeString(schedule_days);
        dest.writeString(cityId);
        dest.writeString(childStandard);
    }

    /**
     * Protected so that only CREATOR and subclasses rebuild an instance from a parcel.
     */
    protected ProductInfo(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productRoute = in.readString();
        price_gap = in.readString();
        schedule_days = in.readString();
        cityId = in.readString();
        childStandard = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild ProductInfo from a Parcel, for example
     * when it is read back from an Intent extra.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ProductInfo[size];
        }
    };
}
