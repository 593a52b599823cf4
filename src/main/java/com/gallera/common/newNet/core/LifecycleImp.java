/*
 * A headless fragment that calls every registered listener's onDestroy when it is destroyed,
 * before the fragment's own teardown. Listeners are stored as map keys, so registering the same
 * listener twice keeps only one entry.
 */
package com.gallera.common.newNet.core;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class LifecycleImp extends Fragment implements Lifecycle {

    private ArrayMap<LifecycleListener, Object> listener = new ArrayMap<>();

    @Override
    public void onDestroy() {
        for (Map.Entry<LifecycleListener, Object> entry : listener.entrySet()) {
            if (entry.getKey() != null) {
                entry.getKey().onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void setLifecycleListener(LifecycleListener listener) {
        this.listener.put(listener, null);
    }
}
