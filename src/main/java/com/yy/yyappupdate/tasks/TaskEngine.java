package com.yy.yyappupdate.tasks;

/**
 * Runs the update tasks off the main thread and hands their results back to it.
 */
public interface TaskEngine {

    void executeTask(Runnable task);

    MainThreadNotifier getNotifier();

    void shutdown();

    interface MainThreadNotifier {
        void notify(Runnable task);
    }
}
