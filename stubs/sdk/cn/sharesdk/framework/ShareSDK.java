/*
 * Stand-in for ShareSDK's ShareSDK entry class (the vendor jar is not served).
 * A share service with no network: initSDK keeps the application context; getPlatform /
 * getPlatformList give the four platforms the app shares to (Wechat, WechatMoments, QQ, QZone);
 * every share a Platform accepts is recorded here in memory, in order, as a ShareRecord
 * (platform name + title, text, image URL/path, URL, title URL, comment, site, site URL), so
 * tests can read it: getShareRecords(), getLastShareRecord(); reset() forgets records and init.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the share service and hands out its platforms.
 */
public final class ShareSDK {

    private static final Object LOCK = new Object();
    private static Context appContext;
    private static boolean initialized;
    private static final List<ShareRecord> RECORDS = new ArrayList<ShareRecord>();

    private ShareSDK() {
    }

    /** Starts the share service; calling it again keeps the first application context. */
    public static void initSDK(Context context) {
        synchronized (LOCK) {
            if (appContext == null && context != null) {
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
            }
            initialized = true;
        }
    }

    /** Whether initSDK has been called (since the last reset). */
    public static boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    /** A new handle on the platform of that name, or null when there is no such platform. */
    public static Platform getPlatform(String name) {
        Context context;
        synchronized (LOCK) {
            context = appContext;
        }
        if (Wechat.NAME.equals(name))
            return new Wechat(context);
        if (WechatMoments.NAME.equals(name))
            return new WechatMoments(context);
        if (QQ.NAME.equals(name))
            return new QQ(context);
        if (QZone.NAME.equals(name))
            return new QZone(context);
        return null;
    }

    /** Every platform, in the order a share menu lists them. */
    public static Platform[] getPlatformList() {
        String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
        Platform[] list = new Platform[names.length];
        for (int i = 0; i < names.length; i++)
            list[i] = getPlatform(names[i]);
        return list;
    }

    /** Notes an accepted share; returns a copy of what was shared. */
    static HashMap<String, Object> record(Platform platform, Platform.ShareParams params) {
        ShareRecord record = new ShareRecord(platform.getName(), params.toMap(), platform.isSSODisabled());
        synchronized (LOCK) {
            RECORDS.add(record);
        }
        return record.getParams();
    }

    // ---- read-outs of the stand-in (not part of ShareSDK's API) ----

    /** Every share accepted so far, oldest first. */
    public static List<ShareRecord> getShareRecords() {
        synchronized (LOCK) {
            return new ArrayList<ShareRecord>(RECORDS);
        }
    }

    /** The latest accepted share, or null. */
    public static ShareRecord getLastShareRecord() {
        synchronized (LOCK) {
            return RECORDS.isEmpty() ? null : RECORDS.get(RECORDS.size() - 1);
        }
    }

    /** Forgets every record and the init. */
    public static void reset() {
        synchronized (LOCK) {
            RECORDS.clear();
            appContext = null;
            initialized = false;
        }
    }

    /**
     * What one share would have sent: the platform's name and the share's values.
     */
    public static final class ShareRecord {

        private final String platform;
        private final HashMap<String, Object> params;
        private final boolean ssoDisabled;

        ShareRecord(String platform, HashMap<String, Object> params, boolean ssoDisabled) {
            this.platform = platform;
            this.params = params;
            this.ssoDisabled = ssoDisabled;
        }

        /** The platform's NAME, e.g. Wechat.NAME. */
        public String getPlatform() { return platform; }
        /** A copy of every value shared. */
        public HashMap<String, Object> getParams() { return new HashMap<String, Object>(params); }
        public boolean isSSODisabled() { return ssoDisabled; }

        public String getTitle() { return get(Platform.ShareParams.TITLE); }
        public String getTitleUrl() { return get(Platform.ShareParams.TITLE_URL); }
        public String getText() { return get(Platform.ShareParams.TEXT); }
        public String getImageUrl() { return get(Platform.ShareParams.IMAGE_URL); }
        public String getImagePath() { return get(Platform.ShareParams.IMAGE_PATH); }
        public String getUrl() { return get(Platform.ShareParams.URL); }
        public String getComment() { return get(Platform.ShareParams.COMMENT); }
        public String getSite() { return get(Platform.ShareParams.SITE); }
        public String getSiteUrl() { return get(Platform.ShareParams.SITE_URL); }

        private String get(String key) {
            Object value = params.get(key);
            return value == null ? null : String.valueOf(value);
        }

        @Override
        public String toString() {
            return platform + params;
        }
    }
}
