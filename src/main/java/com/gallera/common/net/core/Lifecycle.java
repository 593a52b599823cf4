/*
 * Lets an owner register a listener told when it is destroyed.
 */
package com.gallera.common.net.core;

public interface Lifecycle {
    void setLifecycleListener(LifecycleListener lifecycleListener);
}
