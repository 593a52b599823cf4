/*
 * Stand-in for the old WeChat SDK's PayResp (the vendor jar is not served).
 * WeChat's answer to a PayReq. The stand-in never produces one by itself (no payment is ever
 * made); IWXAPI.handleIntent reads one from an Intent written with toBundle, e.g. by a test
 * playing WeChat's part.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Outcome of a WeChat Pay request.
 */
public class PayResp extends BaseResp {

    private static final String KEY_PREFIX = "wxstandin.payresp.";

    /** The prepaid order this answers. */
    public String prepayId;
    /** The extData of the request. */
    public String extData;

    @Override
    public int getType() {
        return PayReq.COMMAND_PAY;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(KEY_PREFIX + "prepayId", prepayId);
        bundle.putString(KEY_PREFIX + "extData", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString(KEY_PREFIX + "prepayId");
        extData = bundle.getString(KEY_PREFIX + "extData");
    }
}
