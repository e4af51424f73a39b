/*
 * Wraps a fixed pool of five threads fed by an unbounded queue, so tasks beyond five wait in order
 * rather than being rejected. submit returns false only while start has not been called.
 */
package com.yy.yycloud.bs2.downloader.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private ExecutorService executor;
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;

    public boolean start() {
        // Repeated start calls keep the first pool.
        if (executor != null) return true;
        executor = new ThreadPoolExecutor(5, 5, 1, timeUnit, taskQueue);
        return true;
    }

    public boolean submit(DownloadTask task) {
        if (executor == null) return false;
        executor.execute(task);
        return true;
    }
}
