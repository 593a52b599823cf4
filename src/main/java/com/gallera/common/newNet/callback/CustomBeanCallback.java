/*
 * Caller-supplied parsing: parseJson runs on the worker thread, then resultBean or onError runs on
 * the main thread.
 */
package com.gallera.common.newNet.callback;

/**
 * 自定义解析结果实体类对象回调
 */
public interface CustomBeanCallback<T> {
    void resultBean(T bean);

    void onError(int statusCode,String error);

    T parseJson(String data);
}
