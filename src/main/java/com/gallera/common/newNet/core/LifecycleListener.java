/*
 * Called once, when the owning screen's lifecycle fragment is destroyed.
 */
package com.gallera.common.newNet.core;

/**
 * 生命周期监听
 */
public interface LifecycleListener {
    void onDestroy();
}
