/*
 * Carries a product's price ranges, minimum settlement prices and form code between screens as a
 * Parcelable. SecondProductLibActivity reads it from the "libInfo" extra, branches on whether form
 * is 0, and uses the low, high and minimum prices in that branch.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包含套餐的价格信息
 */

public class TravelLibInfo implements Parcelable {
    private String productId;
    private String adultPrice;//成人售价
    private String highAdultPrice;//最高成人售价
    private String lowAdultPrice;//最低成人售价
    /**
     * Kept as a float, unlike the string prices, and compared directly with entered prices when
     * form is 0.
     */
    private float minAdultPrice;//最低的成人结算价
    private float minChildPrice;//最低的儿童结算价
    private String childPrice;//儿童售价
    private String highChildPrice;//最高儿童售价
    private String lowChildPrice;//最低儿童售价
    private String productStatus;
    /**
     * 0 means the price screen takes its prices from this object; any other value makes it fetch
     * them from the server.
     */
    private int form;

    public float getMinAdultPrice() {
        return minAdultPrice;
    }

    public void setMinAdultPrice(float minAdultPrice) {
        this.minAdultPrice = minAdultPrice;
    }

    public float getMinChildPrice() {
        return minChildPrice;
    }

    public void setMinChildPrice(float minChildPrice) {
        this.minChildPrice = minChildPrice;
    }

    public String getHighAdultPrice() {
        return highAdultPrice;
    }

    public void setHighAdultPrice(String highAdultPrice) {
        this.highAdultPrice = highAdultPrice;
    }

    public String getLowAdultPrice() {
        return lowAdultPrice;
    }

    public void setLowAdultPrice(String lowAdultPrice) {
        this.lowAdultPrice = lowAdultPrice;
    }

    public String getHighChildPrice() {
        return highChildPrice;
    }

    public void setHighChildPrice(String highChildPrice) {
        this.highChildPrice = highChildPrice;
    }

    public String getLowChildPrice() {
        return lowChildPrice;
    }

    public void setLowChildPrice(String lowChildPrice) {
        this.lowChildPrice = lowChildPrice;
    }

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

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    /**
     * Empty instance for callers that fill it through the setters.
     */
    public TravelLibInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.adultPrice);
        dest.writeString(this.highAdultPrice);
        dest.writeString(this.lowAdultPrice);
        dest.writeFloat(this.minAdultPrice);
        dest.writeFloat(this.minChildPrice);
        dest.writeString(this.childPrice);
        dest.writeString(this.highChildPrice);
        dest.writeString(this.lowChildPrice);
        dest.writeString(this.productStatus);
        dest.writeInt(this.form);
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected TravelLibInfo(Parcel in) {
        this.productId = in.readString();
        this.adultPrice = in.readString();
        this.highAdultPrice = in.readString();
        this.lowAdultPrice = in.readString();
        this.minAdultPrice = in.readFloat();
        this.minChildPrice = in.readFloat();
        this.childPrice = in.readString();
        this.highChildPrice = in.readString();
        this.lowChildPrice = in.readString();
        this.productStatus = in.readString();
        this.form = in.readInt();
    }

    /**
     * The platform uses this to rebuild the object from a Parcel, as when getParcelableExtra reads
     * it from an Intent.
     */
    public static final Creator<TravelLibInfo> CREATOR = new Creator<TravelLibInfo>() {
        @Override
        public TravelLibInfo createFromParcel(Parcel source) {
            return new TravelLibInfo(source);
        }

        @Override
        public TravelLibInfo[] newArray(int size) {
            return new TravelLibInfo[size];
        }
    };
}
