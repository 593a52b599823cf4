package com.gallera.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Waiting for server replies under Robolectric's PAUSED looper: OkHttp answers on a background
 * thread and HttpHandle posts the callback to the main looper (ThreadManager.toMainThread), so a
 * test idles the main looper while polling until what it waits for has happened.
 */
public final class MainLooper {

    /** What a test waits for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static final long DEFAULT_TIMEOUT_MS = 10000;

    private MainLooper() {
    }

    /** Runs everything now due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles and polls until the condition holds; fails the test after {@link #DEFAULT_TIMEOUT_MS}. */
    public static void until(String what, Condition condition) {
        until(what, condition, DEFAULT_TIMEOUT_MS);
    }

    public static void until(String what, Condition condition, long timeoutMs) {
        if (!tryUntil(condition, timeoutMs)) throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what);
    }

    /** Idles and polls until the condition holds or the time is up; returns whether it held. */
    public static boolean tryUntil(Condition condition, long timeoutMs) {
        // The deadline is wall-clock time because replies come from real background threads, not
        // from the paused looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling before every check runs callbacks posted since the last one; even with a zero
            // timeout the condition is checked once.
            idle();
            try {
                if (condition.holds()) return true;
            } catch (Exception ignored) {
                // not yet: a view or value may still be missing
            }
            if (System.currentTimeMillis() > end) return false;
            try {
                // A short sleep lets the network thread progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait gives up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Keeps idling for a while of real time, e.g. to show that nothing more arrives. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs what arrived during the final sleep.
        idle();
    }
}
