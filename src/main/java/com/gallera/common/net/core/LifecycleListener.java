/*
 * Callback invoked when the owning lifecycle is destroyed.
 */
package com.gallera.common.net.core;

public interface LifecycleListener {
    void onDestroy();
}
