package com.gallera.testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What a new app process starts with, for tests: Robolectric gives every test a new Application
 * but keeps the app's classes (and their statics) between tests, so SharedPreferencesUtils would
 * go on reading the preferences of the first test's Application. {@link #prefs()} points it at
 * the current Application's "weilvShare" file, as a fresh process would.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    /** Points SharedPreferencesUtils' cached preferences at this test's Application; returns them. */
    public static SharedPreferences prefs() {
        // Same name and mode as SharedPreferencesUtils, so the test and the app share one file.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("weilvShare", Context.MODE_PRIVATE);
        try {
            // Initialising the holder (true) runs its static initializer now; otherwise it would
            // run later and overwrite the value set here.
            Class<?> holder = Class.forName("com.gallera.weilv.utils.SharedPreferencesUtils$SPHolder", true,
                    FreshProcess.class.getClassLoader());
            Field f = holder.getDeclaredField("SP");
            // A static final field: only Unsafe can set it on this JDK.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field uf = unsafeClass.getDeclaredField("theUnsafe");
            uf.setAccessible(true);
            Object unsafe = uf.get(null);
            // A static field is addressed by a base object plus an offset, not through an
            // instance.
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, f);
            long offset = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, f);
            unsafeClass.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, sp);
        } catch (ReflectiveOperationException e) {
            // A renamed holder or field fails the test at once rather than leaving the old
            // preferences in place.
            throw new IllegalStateException(e);
        }
        return sp;
    }

    /**
     * Forgets the FileProvider roots cached (in a static map) by an earlier test: they name that
     * test's data folders, which no longer exist.
     */
    public static void fileProvider() {
        try {
            Field f = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            // The field is private, so it must be made accessible to read.
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
