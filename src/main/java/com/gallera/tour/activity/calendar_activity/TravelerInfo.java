package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;

/**
 * Traveller of the older order form (WriteOrderActivity): the TravelerInfo2 record, with the ID
 * card number as its certificate number (idCardNum is certNumber). Has its own CREATOR so that
 * an extra read back is a TravelerInfo.
 */
public class TravelerInfo extends TravelerInfo2 {

    public TravelerInfo() {
        super();
    }

    /**
     * No fields of its own; the parcel layout is exactly TravelerInfo2's.
     */
    protected TravelerInfo(Parcel in) {
        super(in);
    }

    /**
     * Alias of the certificate number: setting either one changes both.
     */
    public String getIdCardNum() {
        return getCertNumber();
    }

    public void setIdCardNum(String idCardNum) {
        setCertNumber(idCardNum);
    }

    public static final Creator<TravelerInfo> CREATOR = new Creator<TravelerInfo>() {
        @Override
        public TravelerInfo createFromParcel(Parcel source) {
            return new TravelerInfo(source);
        }

        @Override
        public TravelerInfo[] newArray(int size) {
            return new TravelerInfo[size];
        }
    };
}
