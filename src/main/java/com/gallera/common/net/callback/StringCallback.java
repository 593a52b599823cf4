/*
 * Receives the raw response string on success, or an error type and message.
 */
package com.gallera.common.net.callback;

public interface StringCallback {
    void onSucceed(String ret);
    void onError(int errorType, String message);
}
