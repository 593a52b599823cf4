/*
 * Stand-in for the old WeChat SDK's BaseReq (the vendor jar is not served).
 * A request the app would hand to WeChat. It can write itself into a Bundle and be read back,
 * which is how the stand-in's IWXAPI.handleIntent finds a request in an Intent. No WeChat
 * exists behind it.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Base of every request sent to (or received from) WeChat.
 */
public abstract class BaseReq {

    /** Bundle key of the request's kind (see {@link #getType()}). */
    public static final String KEY_TYPE = "wxstandin.req.type";
    private static final String KEY_TRANSACTION = "wxstandin.req.transaction";
    private static final String KEY_OPEN_ID = "wxstandin.req.openId";

    /** Caller's own tag for the request, echoed back in the matching response. */
    public String transaction;
    /** The WeChat user the request is for, if any. */
    public String openId;

    /** The kind of request (e.g. {@link com.tencent.mm.sdk.modelpay.PayReq#COMMAND_PAY}). */
    public abstract int getType();

    /** Whether the request carries everything it needs to be sent. */
    public abstract boolean checkArgs();

    /** Writes this request into the bundle. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_OPEN_ID, openId);
    }

    /** Reads this request back from a bundle written by {@link #toBundle(Bundle)}. */
    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(KEY_TRANSACTION);
        openId = bundle.getString(KEY_OPEN_ID);
    }
}
