package com.gallera.weilv.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;

/**
 * Screen, system and clipboard helpers.
 */
public class DeviceUtils {

    /** Converts dp to pixels. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. Example: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Puts the text on the clipboard and says so. */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        GeneralUtil.toastShowCenter(context, "已复制");
    }

    /** A paint for measuring text, with the text size (19) the tab labels are measured with. */
    public static TextPaint getTextPaint() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // The size is in raw pixels and is not scaled by density, so measured widths are the same
        // on every screen.
        paint.setTextSize(19);
        return paint;
    }
}
