/*
 * Holds the distribution reply: per-province visitor counts and visitor points, both lists
 * starting empty. Both entity classes are Parcelables whose Parcel constructor reads fields in the
 * order writeToParcel writes them. CoordinateEntity turns its text coordinates into a map LatLng,
 * or gives null when they cannot be used.
 */
package com.gallera.customermanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Where my visitors come from, for a date range: counts per province (lists) and one point per
 * region (coordinate). Both lists are handed to the list and map fragments as
 * Parcelables.
 */
public class ClientDistributeInfo {

    /**
     * Non-null by default, but the setters accept null; ClientDistributeActivity replaces a null
     * list with an empty one after parsing.
     */
    private List<ListsEntity> lists = new ArrayList<ListsEntity>();
    private List<CoordinateEntity> coordinate = new ArrayList<CoordinateEntity>();

    public List<ListsEntity> getLists() {
        return lists;
    }

    public void setLists(List<ListsEntity> lists) {
        this.lists = lists;
    }

    public List<CoordinateEntity> getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(List<CoordinateEntity> coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Visitor count of one province.
     */
    public static class ListsEntity implements Parcelable {

        private String province;
        private String count;

        public ListsEntity() {
        }

        /**
         * Must read in the order writeToParcel writes: province, then count. Swapping one side
         * without the other swaps the two values.
         */
        protected ListsEntity(Parcel in) {
            province = in.readString();
            count = in.readString();
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(province);
            dest.writeString(count);
        }

        /**
         * Parcelable requires a static CREATOR field to rebuild entries from a Parcel, for example
         * when a list travels in a Bundle.
         */
        public static final Creator<ListsEntity> CREATOR = new Creator<ListsEntity>() {
            @Override
            public ListsEntity createFromParcel(Parcel in) {
                return new ListsEntity(in);
            }

            @Override
            public ListsEntity[] newArray(int size) {
                return new ListsEntity[size];
            }
        };
    }

    /**
     * One visitor location; lat/lng are numbers as text and may be empty when the location is
     * unknown, in which case getLatLng() gives null.
     */
    public static class CoordinateEntity implements Parcelable {

        private String lat;
        private String lng;

        public CoordinateEntity() {
        }

        /**
         * Same order as writeToParcel: lat, then lng.
         */
        protected CoordinateEntity(Parcel in) {
            lat = in.readString();
            lng = in.readString();
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        /**
         * The point on the map, or null when either coordinate is missing or not a number.
         */
        public LatLng getLatLng() {
            // TextUtils.isEmpty is true for both null and "", so a missing field gives null
            // without any parsing.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                return null;
            }
            try {
                // Latitude first, then longitude. Example: lat "31.2" with lng "121.5" gives a
                // point, while lng "abc" throws NumberFormatException and gives null.
                return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lat);
            dest.writeString(lng);
        }

        public static final Creator<CoordinateEntity> CREATOR = new Creator<CoordinateEntity>() {
            @Override
            public CoordinateEntity createFromParcel(Parcel in) {
                return new CoordinateEntity(in);
            }

            @Override
            public CoordinateEntity[] newArray(int size) {
                return new CoordinateEntity[size];
            }
        };
    }
}
