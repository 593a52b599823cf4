/*
 * Single-method callback, used here to let callers fill a request's parameter map in place.
 */
package com.gallera.common.newNet.core;

/**
 * 准备数据回调
 */
public interface Action1<T> {
    void call(T t);
}
