/*
 * Receives a list of parsed T beans on success, or an error type and message.
 */
package com.gallera.common.net.callback;

import java.util.List;

public interface ListCallback<T> {
    void resultBeanList(List<T> beans);
    void onError(int errorType, String message);
}
