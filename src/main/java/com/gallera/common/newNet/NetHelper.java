/*
 * Hands out request builders whose pending results are dropped and whose calls are cancelled when
 * a screen's lifecycle ends. For an activity or fragment, the singleton keeps one headless
 * LifecycleImp fragment per FragmentManager, adding it under the tag "nethelper_lifecycle" the
 * first time that manager is seen. Each new HttpHandle registers a listener on that fragment. When
 * the fragment is destroyed, every handle registered on it is stopped and the manager's entry is
 * removed, so the next bind adds a fresh fragment. The Context overload gives a handle with only
 * the connectivity service set and no lifecycle binding.
 */
package com.gallera.common.newNet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import com.gallera.common.newNet.core.HttpHandle;
import com.gallera.common.newNet.core.LifecycleImp;
import com.gallera.common.newNet.core.LifecycleListener;
import com.gallera.common.newNet.core.NetConfig;

/**
 * 完全自动化生命周期管理
 */
public class NetHelper {

    /**
     * Cache of the lifecycle fragment already added to each manager, so repeated binds on one
     * screen share one fragment instead of adding one per request.
     */
    private ArrayMap<FragmentManager, LifecycleImp> lifecycles = new ArrayMap<>();

    /**
     * Holder idiom: class initialisation builds INSTANCE lazily and thread-safely on the first
     * bind with an activity or fragment.
     */
    private static class NetHelperHolder {
        public static final NetHelper INSTANCE = new NetHelper();
    }

    private NetHelper() {
    }

    /**
     * No lifecycle fragment is attached here, so the handle is never stopped automatically; the
     * application context supplies the connectivity service.
     */
    public static NetConfig bindLifecycel(Context context) {
        return new HttpHandle().setConnectiveManager((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Binds to the activity's own fragment manager, so requests made through it are stopped when
     * the activity's lifecycle fragment is destroyed.
     */
    public static NetConfig bindLifecycel(FragmentActivity activity) {
        return NetHelperHolder.INSTANCE.getNetConfig(activity.getSupportFragmentManager()).setConnectiveManager((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Throws IllegalStateException if the fragment is not attached, because its child manager
     * then has no host to commit to. getActivity() must be non-null here.
     */
    public static NetConfig bindLifecycel(Fragment fragment) {
        return NetHelperHolder.INSTANCE.getNetConfig(fragment.getChildFragmentManager()).setConnectiveManager((ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @NonNull
    private HttpHandle getNetConfig(final FragmentManager manager) {
        // A null manager has nowhere to hold the lifecycle fragment.
        if (manager == null) {
            throw new IllegalStateException("错误: 没有attach的fragment");
        }
        // 得到当前页面的fragment
        LifecycleImp lifecycleImp = lifecycles.get(manager);
        if (lifecycleImp == null) {
            lifecycleImp = new LifecycleImp();
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state. The commit is asynchronous, so the map entry put next is what stops a second
            // bind from adding a duplicate fragment before the commit runs.
            manager.beginTransaction().add(lifecycleImp, "nethelper_lifecycle").commitAllowingStateLoss();
            lifecycles.put(manager, lifecycleImp);
        }
        // Each call creates a new handle, so every request gets its own cancel hook while sharing
        // the manager's fragment.
        final HttpHandle handle = new HttpHandle();
        // Each call adds one more listener to the fragment; on destroy all of them run, stopping
        // every handle created for this manager.
        lifecycleImp.setLifecycleListener(new LifecycleListener() {
            @Override
            public void onDestroy() {
                handle.stop();
                lifecycles.remove(manager);
            }
        });
        return handle;
    }
}
