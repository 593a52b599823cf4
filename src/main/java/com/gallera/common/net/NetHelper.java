/*
 * Creates NetConfig request handles whose lifetime follows a FragmentActivity or Fragment. A
 * headless LifecycleImp fragment is added once per FragmentManager and cached in a singleton map.
 * Its onDestroy callback stops the handle and drops that map entry. The Context overload skips
 * lifecycle binding and only attaches a ConnectivityManager.
 */
package com.gallera.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import com.gallera.common.net.core.HttpHandle;
import com.gallera.common.net.core.LifecycleImp;
import com.gallera.common.net.core.LifecycleListener;
import com.gallera.common.net.core.NetConfig;

public class NetHelper {
    /**
     * Holds one LifecycleImp per FragmentManager. An entry is removed when that fragment reports
     * onDestroy, so a later bind on the same manager adds a fresh fragment.
     */
    private ArrayMap<FragmentManager, LifecycleImp> lifecycles = new ArrayMap<>();

    private NetHelper(){}

    @NonNull
    private HttpHandle getNetConfig(final FragmentManager manager){
        if(manager == null){
            throw new IllegalStateException("错误: 没有attach的fragment");
        }
        LifecycleImp lifecycleImp = lifecycles.get(manager);
        if(lifecycleImp == null){
            lifecycleImp = new LifecycleImp();
            //添加生命周期
            manager.beginTransaction().add(lifecycleImp, "nethelper_lifecycle").commitAllowingStateLoss();
            lifecycles.put(manager, lifecycleImp);
        }

        final HttpHandle handle = new HttpHandle();
        // The listener captures this handle and the manager, so destruction both stops the request
        // and clears the cache entry.
        lifecycleImp.setLifecycleListener(new LifecycleListener() {
            @Override
            public void onDestroy() {
                //activity destory
                handle.stop();
                lifecycles.remove(manager);
            }
        });
        return handle;
    }

    public static NetConfig bindLifecycel(Context context){
        // The application context is used, and no lifecycle fragment is added, so this handle is
        // not tied to any lifecycle here.
        return new HttpHandle().setConnectiveManager((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static NetConfig bindLifecycel(FragmentActivity activity){
        //绑定生命周期
        return NetHelperHolder.INSTANCE.getNetConfig(activity.getSupportFragmentManager()).setConnectiveManager((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }


    public static NetConfig bindLifecycel(Fragment fragment){
        //绑定生命周期
        return NetHelperHolder.INSTANCE.getNetConfig(fragment.getChildFragmentManager()).setConnectiveManager((ConnectivityManager)fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
    }


    /**
     * The holder class defers creating the singleton until the first lifecycle-bound call touches
     * INSTANCE.
     */
    private static class NetHelperHolder{
        public static final NetHelper INSTANCE = new NetHelper();
    }
}
