/*
 * Stand-in for the revenue SDK base (package absent, outside code): the SDK's shared scheduler.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPool {
    private static final ThreadPool DEFAULT = new ThreadPool();

    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "revenue-sdk");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
