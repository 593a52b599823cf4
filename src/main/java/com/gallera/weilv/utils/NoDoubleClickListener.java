package com.gallera.weilv.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within a second of the one it last passed on, so a
 * double tap does not run an action twice. Subclasses put the action in onNoDoubleClick().
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting at minus the delay lets the very first click pass even when elapsedRealtime is
     * still below 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime does not follow changes to the wall clock, so setting the clock cannot
        // block or release clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public void onNoDoubleClick(View v) {
    }
}
