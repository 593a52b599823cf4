/*
 * Receives the response parsed into a list of T, or an error code and message.
 */
package com.gallera.common.newNet.callback;

import java.util.List;

/**
 * 带list的回调
 */
public interface ListCallback<T> {
    void resultBeanList(List<T> list);

    void onError(int statusCode,String error);
}
