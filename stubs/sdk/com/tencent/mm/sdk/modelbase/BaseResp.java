/*
 * Stand-in for the old WeChat SDK's BaseResp (the vendor jar is not served).
 * The answer WeChat would give to a request: errCode 0 done, -1 failed, -2 cancelled by the
 * user (the codes the app's WXPayEntryActivity tells apart). It can write itself into a Bundle
 * and be read back, which is how the stand-in's IWXAPI.handleIntent finds a response in an
 * Intent; a test builds such an Intent to play WeChat's answer.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Base of every response coming back from WeChat.
 */
public abstract class BaseResp {

    /** Result codes of {@link #errCode}. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    /** Bundle key of the response's kind (see {@link #getType()}). */
    public static final String KEY_TYPE = "wxstandin.resp.type";
    private static final String KEY_ERR_CODE = "wxstandin.resp.errCode";
    private static final String KEY_ERR_STR = "wxstandin.resp.errStr";
    private static final String KEY_TRANSACTION = "wxstandin.resp.transaction";
    private static final String KEY_OPEN_ID = "wxstandin.resp.openId";

    /** The outcome, one of {@link ErrCode}. */
    public int errCode;
    /** A message going with a failure, if any. */
    public String errStr;
    /** The transaction of the request this answers. */
    public String transaction;
    /** The WeChat user who answered, if known. */
    public String openId;

    /** The kind of request this answers. */
    public abstract int getType();

    /** Writes this response into the bundle. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_OPEN_ID, openId);
    }

    /** Reads this response back from a bundle written by {@link #toBundle(Bundle)}. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE, ErrCode.ERR_COMM);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
        openId = bundle.getString(KEY_OPEN_ID);
    }
}
