/*
 * A support Fragment that keeps registered listeners as map keys, so each is stored once, and
 * calls every non-null listener's onDestroy before its own destruction completes.
 */
package com.gallera.common.net.core;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class LifecycleImp extends Fragment implements Lifecycle {

    private ArrayMap<LifecycleListener, Object> listener = new ArrayMap<>();

    @Override
    public void onDestroy() {
        for (Map.Entry<LifecycleListener, Object> entry : listener.entrySet()) {
            LifecycleListener key = entry.getKey();
            if (key != null)
                key.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void setLifecycleListener(LifecycleListener lifecycleListener) {
        listener.put(lifecycleListener, null);
    }
}
