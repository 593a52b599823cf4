package com.gallera.weilv.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars.
 */
public class ScreenHeightUtil {

    /** Height of the status bar in pixels (0 when the system names none). */
    public static int getStatusHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** Height of the navigation bar at the bottom in pixels (0 when the system names none). */
    public static int getBottomStatusHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // The framework's own dimension is looked up by name at run time. An id of 0 means the
        // system has no such resource.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
