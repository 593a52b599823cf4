/*
 * Holds supplier filter choices as plain String fields with getters and setters, and passes them
 * between Android components as a Parcelable. The choices cover location names and ids, route,
 * cruise, sign and follow values. CREATOR rebuilds an instance through the Parcel constructor,
 * which reads the strings back in exactly the order writeToParcel wrote them. Those two methods
 * must therefore change together whenever a field is added, removed or reordered.
 */
package com.gallera.newrevision.activity.supplier;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供应商筛选信息
 */

public class SupplierFilterInfo implements Parcelable {
    private String provinceName;
    private String cityName;
    private String provinceId;
    private String cityId;
    private String routeTpe;
    private String routeString;
    private String cruiseType;
    private String signStatus;
    private String followStatus;
    private String signString;
    private String followString;

    public String getProvinceName() {
        return provinceName;
    }

    public String getRouteString() {
        return routeString;
    }

    public void setRouteString(String routeString) {
        this.routeString = routeString;
    }

    public String getSignString() {
        return signString;
    }

    public void setSignString(String signString) {
        this.signString = signString;
    }

    public String getFollowString() {
        return followString;
    }

    public void setFollowString(String followString) {
        this.followString = followString;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getRouteTpe() {
        return routeTpe;
    }

    public void setRouteTpe(String routeTpe) {
        this.routeTpe = routeTpe;
    }

    public String getCruiseType() {
        return cruiseType;
    }

    public void setCruiseType(String cruiseType) {
        this.cruiseType = cruiseType;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling; createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<SupplierFilterInfo> CREATOR = new Creator<SupplierFilterInfo>() {
        @Override
        public SupplierFilterInfo createFromParcel(Parcel source) {
            return new SupplierFilterInfo(source);
        }

        @Override
        public SupplierFilterInfo[] newArray(int size) {
            return new SupplierFilterInfo[size];
        }
    };

    /**
     * Leaves every field null until the setters fill them; null fields still parcel correctly
     * because writeString and readString accept null.
     */
    public SupplierFilterInfo() {
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: provinceName, cityName, provinceId, cityId, routeString, routeTpe,
        // cruiseType, signString, signStatus, followString, followStatus. This is not the field
        // declaration order. Since every value is a String, swapping two writes compiles and runs,
        // but silently moves for example routeString's value into routeTpe.
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.provinceId);
        dest.writeString(this.cityId);
        dest.writeString(this.routeString);
        dest.writeString(this.routeTpe);
        dest.writeString(this.cruiseType);
        dest.writeString(this.signString);
        dest.writeString(this.signStatus);
        dest.writeString(this.followString);
        dest.writeString(this.followStatus);
    }

    /**
     * A new field must be read here at the same position it is written in writeToParcel. Protected
     * so that only CREATOR and subclasses build instances from a Parcel.
     */
    protected SupplierFilterInfo(Parcel in) {
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.provinceId = in.readString();
        this.cityId = in.readString();
        this.routeString = in.readString();
        this.routeTpe = in.readString();
        this.cruiseType = in.readString();
        this.signString = in.readString();
        this.signStatus = in.readString();
        this.followString = in.readString();
        this.followStatus = in.readString();
    }
}
