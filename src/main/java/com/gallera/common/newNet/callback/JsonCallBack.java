/*
 * Receives the response text parsed as a fastjson JSONObject, or an error code and message.
 */
package com.gallera.common.newNet.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 请求成功后，返回JSONObject对象数据回调
 */
public interface JsonCallBack {

    void onSucceed(JSONObject data);

    void onError(int statusCode,String error);

}
