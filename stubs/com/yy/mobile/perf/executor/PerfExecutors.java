/* Stand-in for the perf monitor's executors (see TaskExecutor): queues for the samplers, the pid. */
package com.yy.mobile.perf.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PerfExecutors {

    private static final PerfExecutors INSTANCE = new PerfExecutors();

    /** A sampling step of a monitor. */
    public abstract static class PerfTask implements Runnable {
    }

    public static PerfExecutors getExecutor() {
        return INSTANCE;
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    /** A queue on its own thread: its tasks never overlap. */
    public IQueueTaskExecutor createAQueueExcuter() {
        final ScheduledExecutorService queue = Executors.newSingleThreadScheduledExecutor();
        return new IQueueTaskExecutor() {
            @Override
            public void execute(Runnable task, long delayMs) {
                queue.schedule(task, delayMs, TimeUnit.MILLISECONDS);
            }
        };
    }
}
