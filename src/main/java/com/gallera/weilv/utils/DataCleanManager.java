package com.gallera.weilv.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class DataCleanManager {

    /**
     * Total size of the cache folders, formatted such as "12.5KB" or "3.2MB"; "0.0K" when they are
     * empty (SettingAct offers no clearing then).
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir() returns null when shared storage is unavailable, and folderSize
        // counts a null folder as 0 bytes.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes everything in the cache folders. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles() returns null for an unreadable folder or on an I/O error, so such a folder
        // counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before they are deleted, because File.delete() fails on a
                // folder that still has content. The cache folders themselves stay.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0.0K";
        }
        // Example: 1536 bytes gives "1.5KB", and 3,355,443 bytes gives "3.2MB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return round(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return round(mb) + "MB";
        }
        return round(mb / 1024) + "GB";
    }

    private static String round(double value) {
        // Rounds to two decimals, half up, then drops trailing zeros, so 2.50 becomes "2.5" and
        // 3.00 becomes "3".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
