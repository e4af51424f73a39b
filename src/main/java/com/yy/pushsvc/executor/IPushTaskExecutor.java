package com.yy.pushsvc.executor;

/**
 * The host app's thread pool, used by PushThreadPool instead of its own when set on ExecutorProvider.
 */
public interface IPushTaskExecutor {

    void execute(Runnable task, long delay);

    /** A queue on that pool, or null to let PushThreadPool make its own. */
    IQueueTaskExecutor createAQueueExcuter();
}
