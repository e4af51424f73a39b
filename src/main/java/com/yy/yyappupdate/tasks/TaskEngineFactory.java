/*
 * Builds the default TaskEngine. Tasks run one at a time, in submission order, on a single
 * background thread. Results are posted to the main thread through a Handler on the main looper.
 * After shutdown, executeTask throws NullPointerException and getNotifier returns null.
 */
package com.yy.yyappupdate.tasks;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskEngineFactory {

    private TaskEngineFactory() {
    }

    public static TaskEngine newTaskEngine() {
        return new DefaultTaskEngine();
    }

    private static class DefaultTaskEngine implements TaskEngine {

        private ExecutorService executor;
        private MainThreadNotifier notifier = new MainThreadNotifierImpl();

        @TargetApi(9)
        public DefaultTaskEngine() {
            // 使用单线程
            ThreadPoolExecutor service = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // Lets the idle thread exit after the 60-second keep-alive; without it the core
                // thread would stay alive.
                service.allowCoreThreadTimeOut(true);
            }
            executor = service;
        }

        @Override
        public void executeTask(Runnable task) {
            executor.execute(task);
        }

        @Override
        public MainThreadNotifier getNotifier() {
            return notifier;
        }

        @Override
        public void shutdown() {
            // Tasks already queued still run; only new submissions are refused.
            executor.shutdown();
            executor = null;
            notifier = null;
        }

        private static class MainThreadNotifierImpl implements MainThreadNotifier {

            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void notify(Runnable task) {
                handler.post(task);
            }
        }
    }
}
