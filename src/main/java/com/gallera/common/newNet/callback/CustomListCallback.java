/*
 * Caller-supplied list parsing: parseJson turns response text into a list on the worker thread,
 * then resultBeanList or onError runs on the main thread.
 */
package com.gallera.common.newNet.callback;

import java.util.List;

/**
 * 自定义解析列表回调
 */
public interface CustomListCallback<T> {
    void resultBeanList(List<T> list);

    void onError(int statusCode,String error);

    List<T> parseJson(String data);
}
