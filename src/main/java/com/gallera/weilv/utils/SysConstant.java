package com.gallera.weilv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders and switches shared across the app.
 */
public class SysConstant {

    /** Folder for pictures the app takes, crops and saves (QR codes, avatars). */
    public static String imageCache = Environment.getExternalStorageDirectory().getPath() + "/weilv/image";

    /** Folder for the app's own data files (such as the local customer database). */
    public static String cacheFile = Environment.getExternalStorageDirectory().getPath() + "/weilv/cache";

    /** Whether shared texts name the assistant's shop; set when a share is prepared. */
    public static boolean share_txt_show_shop = false;

    /** The app's folder for photos it takes, created if missing. */
    public static String getImageCache(Context context) {
        // The external cache is preferred, with the internal cache as the fallback when shared
        // storage is unavailable. Either way the photos sit in a cache folder, so
        // DataCleanManager.clearAllCache deletes them too.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "image");
        // The folder is checked on every call, so it is recreated if it was cleared in between.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
