/*
 * Single-argument action that takes a value of type T and returns nothing.
 */
package com.gallera.common.net.core;

public interface Action1<T> {
    void call(T obj);
}
