/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler (the vendor jar is not served).
 * Only the callback type: IWXAPI.handleIntent hands it the request or response it finds in an
 * Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat sends to the app.
 */
public interface IWXAPIEventHandler {

    /** WeChat asks the app for something. */
    void onReq(BaseReq req);

    /** WeChat answers a request the app made. */
    void onResp(BaseResp resp);
}
