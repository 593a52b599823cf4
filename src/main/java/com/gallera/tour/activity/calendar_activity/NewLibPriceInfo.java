/*
 * Carries a product id, four price strings and an int from value as a Parcelable, keeping the
 * prices as text exactly as they were set. writeToParcel and the Parcel constructor move the six
 * fields in one fixed order, so any new field must go into both at the same spot.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewLibPriceInfo implements Parcelable {
    private String productId;
    private String adultPrice;
    private String childPrice;
    private String oldPrice;
    private String otherPrice;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Written last to the parcel, after the five strings.
     */
    private int from;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public String getChildPrice() {
        return childPrice;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(String otherPrice) {
        this.otherPrice = otherPrice;
    }

    /**
     * Leaves every string null and from at 0 until setters fill them.
     */
    public NewLibPriceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in declaration order and then from; changing this order without
     * changing the Parcel constructor would shift values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.adultPrice);
        dest.writeString(this.childPrice);
        dest.writeString(this.oldPrice);
        dest.writeString(this.otherPrice);
        dest.writeInt(this.from);
    }

    /**
     * Reads in the same order writeToParcel writes, with from last.
     */
    protected NewLibPriceInfo(Parcel in) {
        this.productId = in.readString();
        this.adultPrice = in.readString();
        this.childPrice = in.readString();
        this.oldPrice = in.readString();
        this.otherPrice = in.readString();
        this.from = in.readInt();
    }

    public static final Parcelable.Creator<NewLibPriceInfo> CREATOR = new Parcelable
            .Creator<NewLibPriceInfo>() {
        @Override
        public NewLibPriceInfo createFromParcel(Parcel source) {
            return new NewLibPriceInfo(source);
        }

        @Override
        public NewLibPriceInfo[] newArray(int size) {
            return new NewLibPriceInfo[size];
        }
    };
}
