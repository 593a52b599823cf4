/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (the vendor jar is not served).
 * A payment/sign-in service stand-in with no WeChat behind it. createWXAPI gives an IWXAPI on
 * which:
 *  - registerApp(appId) works: a non-empty id is remembered (getRegisteredAppIds()) and true is
 *    returned; an empty or null id is refused (false);
 *  - isWXAppInstalled() and isWXAppSupportAPI() are false: WeChat is not installed;
 *  - sendReq(req) notes the request (getSentRequests(), whether or not checkArgs() passes) and
 *    returns false: nothing is sent, no payment is ever made, no answer ever comes back;
 *  - handleIntent(intent, handler) finds a request or response that was written into the
 *    intent's extras with BaseReq/BaseResp.toBundle (so a test can play WeChat's answer to the
 *    app's WXPayEntryActivity) and passes it to handler.onReq/onResp; otherwise returns false.
 * reset() forgets what was recorded.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the app's handle on WeChat.
 */
public final class WXAPIFactory {

    private static final Object LOCK = new Object();
    private static final Set<String> REGISTERED = new LinkedHashSet<String>();
    private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    /**
     * @param appId the app's WeChat id; may be null, the app registers it with registerApp
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    // ---- read-outs of the stand-in (not part of the WeChat SDK's API) ----

    /** The app ids registered so far, in order. */
    public static Set<String> getRegisteredAppIds() {
        synchronized (LOCK) {
            return new LinkedHashSet<String>(REGISTERED);
        }
    }

    /** Every request handed to sendReq so far (none of them reached WeChat). */
    public static List<BaseReq> getSentRequests() {
        synchronized (LOCK) {
            return new ArrayList<BaseReq>(SENT);
        }
    }

    /** Forgets registrations and requests. */
    public static void reset() {
        synchronized (LOCK) {
            REGISTERED.clear();
            SENT.clear();
        }
    }

    /** The stand-in's IWXAPI. */
    private static final class Api implements IWXAPI {

        @Override
        public boolean registerApp(String id) {
            if (id == null || id.length() == 0)
                return false;
            synchronized (LOCK) {
                REGISTERED.add(id);
            }
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Fixed false here. The WeChat SDK checks whether the WeChat app is on the device.
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null)
                return false;
            // The request is only recorded and false comes back even when checkArgs passes, where
            // the WeChat SDK hands a valid request on to the WeChat app.
            synchronized (LOCK) {
                SENT.add(req);
            }
            // A request goes nowhere without the WeChat app.
            return isWXAppInstalled() && req.checkArgs();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null)
                return false;
            Bundle extras = intent.getExtras();
            if (extras == null)
                return false;
            if (extras.containsKey(BaseResp.KEY_TYPE)) {
                BaseResp resp = newResp(extras.getInt(BaseResp.KEY_TYPE));
                if (resp == null)
                    return false;
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
            if (extras.containsKey(BaseReq.KEY_TYPE)) {
                BaseReq req = newReq(extras.getInt(BaseReq.KEY_TYPE));
                if (req == null)
                    return false;
                req.fromBundle(extras);
                handler.onReq(req);
                return true;
            }
            return false;
        }

        private static BaseResp newResp(int type) {
            return type == PayReq.COMMAND_PAY ? new PayResp() : null;
        }

        private static BaseReq newReq(int type) {
            return type == PayReq.COMMAND_PAY ? new PayReq() : null;
        }
    }
}
