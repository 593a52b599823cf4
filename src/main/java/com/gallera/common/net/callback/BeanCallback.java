/*
 * Receives a parsed bean of type T on success, or an error type and message.
 */
package com.gallera.common.net.callback;

public interface BeanCallback<T> {
    void resultBean(T bean);
    void onError(int errorType, String message);
}
