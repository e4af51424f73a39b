/*
 * Stand-in for the perf monitor's executors (com.yy.mobile.perf.executor is absent): one background
 * scheduler that runs a task after its delay.
 */
package com.yy.mobile.perf.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    /** A unit of the monitor's work. */
    public abstract static class Task implements Runnable {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, long delayMs) {
        scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
