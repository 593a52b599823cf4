/*
 * Stand-in for the old WeChat SDK's PayReq (the vendor jar is not served).
 * A WeChat Pay order as the app would hand it to WeChat: the fields of a prepaid order signed by
 * the app's server. With this stand-in no payment is ever made: IWXAPI.sendReq takes note of it
 * and answers false (WeChat is not installed).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Request to pay a prepaid order through WeChat.
 */
public class PayReq extends BaseReq {

    /** Kind of a pay request or response. */
    public static final int COMMAND_PAY = 5;

    private static final String KEY_PREFIX = "wxstandin.payreq.";

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return COMMAND_PAY;
    }

    /** Every field but extData must be filled for WeChat to take the order. */
    @Override
    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
                && notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_PREFIX + "appId", appId);
        bundle.putString(KEY_PREFIX + "partnerId", partnerId);
        bundle.putString(KEY_PREFIX + "prepayId", prepayId);
        bundle.putString(KEY_PREFIX + "nonceStr", nonceStr);
        bundle.putString(KEY_PREFIX + "timeStamp", timeStamp);
        bundle.putString(KEY_PREFIX + "packageValue", packageValue);
        bundle.putString(KEY_PREFIX + "sign", sign);
        bundle.putString(KEY_PREFIX + "extData", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        appId = bundle.getString(KEY_PREFIX + "appId");
        partnerId = bundle.getString(KEY_PREFIX + "partnerId");
        prepayId = bundle.getString(KEY_PREFIX + "prepayId");
        nonceStr = bundle.getString(KEY_PREFIX + "nonceStr");
        timeStamp = bundle.getString(KEY_PREFIX + "timeStamp");
        packageValue = bundle.getString(KEY_PREFIX + "packageValue");
        sign = bundle.getString(KEY_PREFIX + "sign");
        extData = bundle.getString(KEY_PREFIX + "extData");
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
