/*
 * Receives the raw response text on success, or an error code and message.
 */
package com.gallera.common.newNet.callback;

/**
 * 请求成功后，返回字符串数据回调
 */
public interface StringCallback {

    void onSucceed(String data);

    void onError(int statusCode,String error);

}
