/*
 * Stand-in for the JPush client SDK's JPushInterface (the vendor jar is not served).
 * It is a push service with no network: init, debug mode, the alias and the tags are kept in
 * memory for the life of the process, and each alias/tags request is answered to its callback
 * (on the main thread, like any asynchronous service reply) as taken, RESULT_OK. Nothing is
 * registered with a server and no push message ever arrives.
 * Tests read what the app set with getAlias(), getTags(), isInitialized(), isDebugMode(),
 * getAliasTagRequestCount(), and clear it with reset().
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Entry point of the push service: start it and name this device (alias) and its groups (tags).
 */
public final class JPushInterface {

    /** Response code given to a TagAliasCallback when the alias and tags were taken. */
    public static final int RESULT_OK = 0;

    private static final Object LOCK = new Object();
    private static boolean debugMode;
    private static boolean initialized;
    private static String packageName;
    private static String alias;
    private static final Set<String> TAGS = new LinkedHashSet<String>();
    private static int aliasTagRequests;

    private JPushInterface() {
    }

    /** Turns the SDK's debug logging on or off (kept; the stand-in logs nothing). */
    public static void setDebugMode(boolean debug) {
        synchronized (LOCK) {
            debugMode = debug;
        }
    }

    /** Starts the push service for this application. Calling it again changes nothing. */
    public static void init(Context context) {
        synchronized (LOCK) {
            initialized = true;
            if (context != null)
                packageName = context.getPackageName();
        }
    }

    /** Same as {@link #setAliasAndTags(Context, String, Set, TagAliasCallback)} with no callback. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        setAliasAndTags(context, alias, tags, null);
    }

    /**
     * Sets this device's alias and tags. A null alias or null tag set leaves the current one as
     * it is; an empty alias clears it, an empty set clears the tags. Null or blank tags are not
     * tags and are left out. The callback, if any, is then told RESULT_OK with the values in force.
     */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        final String aliasNow;
        final Set<String> tagsNow;
        synchronized (LOCK) {
            if (newAlias != null)
                alias = newAlias.length() == 0 ? null : newAlias;
            if (newTags != null) {
                TAGS.clear();
                for (String tag : newTags) {
                    if (tag != null && tag.trim().length() > 0)
                        TAGS.add(tag);
                }
            }
            aliasTagRequests++;
            aliasNow = alias;
            tagsNow = Collections.unmodifiableSet(new LinkedHashSet<String>(TAGS));
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(RESULT_OK, aliasNow, tagsNow);
                }
            });
        }
    }

    // ---- read-outs of the stand-in (not part of the push SDK's API) ----

    /** Whether init has been called since the last reset. */
    public static boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    /** The debug flag last given to setDebugMode. */
    public static boolean isDebugMode() {
        synchronized (LOCK) {
            return debugMode;
        }
    }

    /** Package name of the context init was called with, or null. */
    public static String getInitPackageName() {
        synchronized (LOCK) {
            return packageName;
        }
    }

    /** The alias in force, or null. */
    public static String getAlias() {
        synchronized (LOCK) {
            return alias;
        }
    }

    /** A copy of the tags in force, in the order they were given. */
    public static Set<String> getTags() {
        synchronized (LOCK) {
            return new LinkedHashSet<String>(TAGS);
        }
    }

    /** How many setAliasAndTags calls were made since the last reset. */
    public static int getAliasTagRequestCount() {
        synchronized (LOCK) {
            return aliasTagRequests;
        }
    }

    /** Forgets everything set so far (for tests that share one process). */
    public static void reset() {
        synchronized (LOCK) {
            debugMode = false;
            initialized = false;
            packageName = null;
            alias = null;
            TAGS.clear();
            aliasTagRequests = 0;
        }
    }
}
