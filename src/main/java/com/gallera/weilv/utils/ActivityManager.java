package com.gallera.weilv.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the screens that registered themselves with addActivity(), so that a flow can close
 * them together (by class or all at once). Finished screens drop out when next looked at.
 */
public class ActivityManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final ActivityManager instance = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        dropFinished();
        // A screen is registered once, however often it calls this.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /** The screen registered last that is still open, or null. */
    public Activity currentActivity() {
        dropFinished();
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /** Finishes every registered screen of the given class. */
    public static void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removed through the iterator so the stack can change while it is walked.
                it.remove();
                activity.finish();
            }
        }
    }

    /** Finishes every registered screen. */
    public static void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Popped before finishing so the loop always ends; screens already finishing are not
            // finished twice.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private static void dropFinished() {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // isDestroyed needs API level 17 or later.
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }
}
