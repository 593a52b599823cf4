/*
 * Stand-in for the old WeChat SDK's IWXAPI (the vendor jar is not served).
 * The app's handle on WeChat. In this stand-in WeChat is never installed: registration works
 * and is remembered, sendReq never reaches anybody (no payment or sign-in is ever made), and
 * handleIntent decodes a request/response that was written into an Intent with toBundle.
 * See WXAPIFactory for what the stand-in records.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Talks to the WeChat app on behalf of one registered app id.
 */
public interface IWXAPI {

    /** Registers the app id with WeChat; true when taken. */
    boolean registerApp(String appId);

    /** Whether the WeChat app is on this device (never, with this stand-in). */
    boolean isWXAppInstalled();

    /** Whether the WeChat app on this device supports this API (never, with this stand-in). */
    boolean isWXAppSupportAPI();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /**
     * Passes the request or response that WeChat put into the intent to the handler; false when
     * the intent carries neither.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
