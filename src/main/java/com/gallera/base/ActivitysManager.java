package com.gallera.base;

import android.app.Activity;

import com.gallera.weilv.utils.ActivityManager;

/**
 * Instance-style access to the app's one activity stack, weilv.utils.ActivityManager.
 */
public class ActivitysManager {

    /**
     * There is one instance, created eagerly. Every call delegates to the static ActivityManager
     * stack.
     */
    private static final ActivitysManager instance = new ActivitysManager();

    private ActivitysManager() {
    }

    public static ActivitysManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        ActivityManager.addActivity(activity);
    }

    /** Finishes every registered screen. */
    public void finishActivitys() {
        ActivityManager.finishAllActivity();
    }
}
