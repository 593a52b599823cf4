package com.gallera.common.sender;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gallera.weilv.WeiLvApplication;

/**
 * Sends in-app notices: a target object goes out as a local broadcast whose action is the target's
 * class name.
 */
public class SendHelper {

    private static final SendHelper instance = new SendHelper();

    private SendHelper() {
    }

    public static SendHelper getInstance() {
        return instance;
    }

    public void sendTarget(Object target) {
        // A receiver must register for exactly target.getClass().getName(). A null target throws
        // here.
        Intent intent = new Intent(target.getClass().getName());
        // Only the String.valueOf form travels, not the object itself.
        intent.putExtra("target", String.valueOf(target));
        // A local broadcast reaches only receivers inside this app process.
        LocalBroadcastManager.getInstance(WeiLvApplication.getApplication()).sendBroadcast(intent);
    }
}
