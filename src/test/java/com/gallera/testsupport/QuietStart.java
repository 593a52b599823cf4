package com.gallera.testsupport;

import com.gallera.common.async.core.ThreadManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Lets each test start only once the app's worker threads are quiet, as in a fresh process. A
 * test that ends while a server reply is on its way leaves an IO task running, and the task posts
 * its callback to the main looper. If the post lands while Robolectric sets up the next test (after
 * it empties the looper, before the new ActivityThread exists), that set-up runs the last test's
 * callback and fails with "activityThread is null". Robolectric calls this plug-in (listed in
 * META-INF/services) before it empties the looper, so a late callback is emptied away.
 */
public final class QuietStart implements TestEnvironmentLifecyclePlugin {

    private static final long MAX_WAIT_MS = 10000;

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = ThreadManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) return;
            long end = System.currentTimeMillis() + MAX_WAIT_MS;
            for (String name : new String[]{"ioPool", "computerPool"}) {
                Field field = ThreadManager.class.getDeclaredField(name);
                field.setAccessible(true);
                ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(manager);
                while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
