/*
 * Supplies its own JSON-to-T parsing, then receives the bean or an error.
 */
package com.gallera.common.net.callback;

public interface CustomBeanCallback<T> {
    void resultBean(T bean);
    T parseJson(String json);
    void onError(int errorType, String message);
}
