/* Stand-in for the perf monitor's executors (see TaskExecutor): tasks run one after another. */
package com.yy.mobile.perf.executor;

public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMs);
}
