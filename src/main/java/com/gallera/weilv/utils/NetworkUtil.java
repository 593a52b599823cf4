/*
 * Reports whether the device's active network is connected, asking the connectivity service
 * through the application context.
 */
package com.gallera.weilv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null info means there is no active network; a network that is still connecting also
        // returns false.
        return info != null && info.isConnected();
    }
}
