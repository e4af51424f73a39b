package com.yy.pushsvc.executor;

/**
 * Runs tasks one after another, each after its delay in milliseconds.
 */
public interface IQueueTaskExecutor {

    void execute(Runnable task, long delay);
}
