/*
 * Lets an owner register listeners to be told when it ends; LifecycleImp is the fragment-based
 * implementation.
 */
package com.gallera.common.newNet.core;

/**
 * 生命周期
 */
public interface Lifecycle {
    void setLifecycleListener(LifecycleListener listener);
}
