/*
 * Stand-in for ShareSDK's Platform (the vendor jar is not served).
 * One share target (WeChat friends, WeChat Moments, QQ, QZone). share(params) does not reach any
 * network or app: it checks the content, records it with ShareSDK (ShareSDK.getShareRecords())
 * and then tells the platform's PlatformActionListener, on the main thread, onComplete (with a
 * copy of what was shared) or onError (ShareSDK.initSDK never called, nothing to share, or a
 * local image file that does not exist). No authorisation, SSO or sign-in takes place; the SSO
 * setting is only kept.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * A platform content can be shared to.
 */
public abstract class Platform {

    /** Action code of a share, given to the PlatformActionListener. */
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context) {
        this.context = context;
    }

    /** The platform's name, the NAME constant of its class. */
    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** True turns single sign-on through the platform's app off when authorising. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    /**
     * Shares the content to this platform: recorded with ShareSDK, then the listener is told
     * the outcome.
     */
    public void share(ShareParams params) {
        final Throwable problem = check(params);
        if (problem != null) {
            notifyError(problem);
            return;
        }
        final HashMap<String, Object> shared = ShareSDK.record(this, params);
        final PlatformActionListener l = listener;
        if (l == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, shared);
            }
        });
    }

    /** Why the params cannot be shared, or null. */
    private static Throwable check(ShareParams params) {
        if (!ShareSDK.isInitialized())
            return new IllegalStateException("ShareSDK.initSDK has not been called");
        if (params == null)
            return new IllegalArgumentException("nothing to share");
        if (isEmpty(params.getTitle()) && isEmpty(params.getText()) && isEmpty(params.getImageUrl())
                && isEmpty(params.getImagePath()) && isEmpty(params.getUrl()))
            return new IllegalArgumentException("nothing to share");
        String imagePath = params.getImagePath();
        if (!isEmpty(imagePath) && !new File(imagePath).isFile())
            return new FileNotFoundException(imagePath);
        return null;
    }

    private void notifyError(final Throwable problem) {
        final PlatformActionListener l = listener;
        if (l == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE, problem);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * The content of one share, kept as a map of named values.
     */
    public static class ShareParams {

        public static final String TITLE = "title";
        public static final String TITLE_URL = "titleUrl";
        public static final String TEXT = "text";
        public static final String IMAGE_URL = "imageUrl";
        public static final String IMAGE_PATH = "imagePath";
        public static final String URL = "url";
        public static final String COMMENT = "comment";
        public static final String SITE = "site";
        public static final String SITE_URL = "siteUrl";

        private final HashMap<String, Object> params;

        public ShareParams() {
            params = new HashMap<String, Object>();
        }

        /** Starts from a copy of the given values. */
        public ShareParams(HashMap<String, Object> values) {
            params = values == null ? new HashMap<String, Object>() : new HashMap<String, Object>(values);
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public Object get(String key) {
            return params.get(key);
        }

        /** The value under key as text, or null. */
        public String getString(String key) {
            Object value = params.get(key);
            return value == null ? null : String.valueOf(value);
        }

        /** A copy of every value. */
        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }

        public void setTitle(String title) { set(TITLE, title); }
        public String getTitle() { return getString(TITLE); }
        public void setTitleUrl(String titleUrl) { set(TITLE_URL, titleUrl); }
        public String getTitleUrl() { return getString(TITLE_URL); }
        public void setText(String text) { set(TEXT, text); }
        public String getText() { return getString(TEXT); }
        public void setImageUrl(String imageUrl) { set(IMAGE_URL, imageUrl); }
        public String getImageUrl() { return getString(IMAGE_URL); }
        public void setImagePath(String imagePath) { set(IMAGE_PATH, imagePath); }
        public String getImagePath() { return getString(IMAGE_PATH); }
        public void setUrl(String url) { set(URL, url); }
        public String getUrl() { return getString(URL); }
        public void setComment(String comment) { set(COMMENT, comment); }
        public String getComment() { return getString(COMMENT); }
        public void setSite(String site) { set(SITE, site); }
        public String getSite() { return getString(SITE); }
        public void setSiteUrl(String siteUrl) { set(SITE_URL, siteUrl); }
        public String getSiteUrl() { return getString(SITE_URL); }
    }
}
