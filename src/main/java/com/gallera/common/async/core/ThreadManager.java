package com.gallera.common.async.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's worker threads: a pool for network and disk work, a small pool for computation, and
 * the main thread for results.
 */
public class ThreadManager {

    private static ThreadManager instance;

    /**
     * Grows as needed and reuses idle threads. Daemon threads never keep the JVM alive on their
     * own.
     */
    private final ExecutorService ioPool = Executors.newCachedThreadPool(daemonThreads("io"));
    /**
     * At least two threads, even on a single-core device, so one long computation cannot block all
     * others.
     */
    private final ExecutorService computerPool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), daemonThreads("computer"));
    /**
     * Bound to the main looper no matter which thread first calls getInstance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Each pool has its own counter, so threads are named "io-1", "io-2", … and
                // "computer-1", ….
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one set of
     * pools.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /** Runs network or disk work off the main thread. */
    public Future<?> ioTask(Runnable task) {
        return ioPool.submit(task);
    }

    /** Runs computation off the main thread. */
    public void computerTask(Runnable task) {
        // execute rather than submit, so an exception thrown by the task reaches the thread's
        // uncaught handler instead of being held in a Future.
        computerPool.execute(task);
    }

    /** Runs the task on the main thread. */
    public void toMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
