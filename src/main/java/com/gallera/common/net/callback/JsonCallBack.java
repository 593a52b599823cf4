/*
 * Receives a fastjson JSONObject on success, or an error type and message.
 */
package com.gallera.common.net.callback;

import com.alibaba.fastjson.JSONObject;

public interface JsonCallBack {
    void onSucceed(JSONObject ret);
    void onError(int errorType, String message);
}
