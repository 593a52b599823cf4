/*
 * Each getInstance call wraps the process-wide LocalBroadcastManager, obtained through the
 * application context, in a new object. Holding or sharing one is therefore unnecessary.
 */
package com.gallera.weilv.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts (actions of BroadcastActiion) through the LocalBroadcastManager.
 */
public class BroadcastManagerUtils {

    private final LocalBroadcastManager manager;

    private BroadcastManagerUtils(Context context) {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastManagerUtils getInstance(Context context) {
        return new BroadcastManagerUtils(context);
    }

    public void sendBroadcast(String action) {
        // The intent carries only the action and no extras.
        manager.sendBroadcast(new Intent(action));
    }
}
