/*
 * Receives a response parsed into one object of type T, or an error code and message.
 */
package com.gallera.common.newNet.callback;

/**
 * 结果实体类对象回调
 */
public interface BeanCallback<T> {
    void resultBean(T bean);

    void onError(int statusCode,String error);
}
