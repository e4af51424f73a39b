/*
 * Runs push SDK work on background threads, on a main-thread Handler, or on delayed schedulers,
 * all through one lazily built singleton. The constructor checks ExecutorProvider once. With no
 * custom executor, it builds a five-thread pool, a single-thread queue and a one-thread
 * low-priority scheduler. With one, general and delayed work go to it, and ordered work goes to
 * the queue executor it creates, or to a local single thread when that is null. If a custom
 * executor throws, the task is rerouted to a spare scheduler made on first need.
 */
package com.yy.pushsvc.executor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PushThreadPool {

    /**
     * Volatile so the double-checked locking in getPool publishes a fully built instance to other
     * threads.
     */
    private static volatile PushThreadPool sPushThreadPool;
    private ExecutorService executorService;
    private ExecutorService singleExecutorService;
    private ScheduledExecutorService scheduledExecutorService;
    private IPushTaskExecutor taskExecutor;
    private IQueueTaskExecutor singleTaskExecutor;
    private ScheduledExecutorService spareExecutor;
    private Handler mainThread;

    private PushThreadPool(){
        // 主线程
        if(mainThread == null){
            mainThread = new Handler(Looper.getMainLooper());
        }

        if (null == ExecutorProvider.getPushTaskExecutor()){
            executorService = Executors.newFixedThreadPool(5);
            singleExecutorService = Executors.newSingleThreadExecutor();
            scheduledExecutorService = Executors
                    .newScheduledThreadPool(1, new ThreadFactory() {
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r);
                            t.setPriority(Thread.MIN_PRIORITY);
                            return t;
                        }
                    });
        }else {
            taskExecutor = ExecutorProvider.getPushTaskExecutor();
            // Ordered tasks use this executor when it is non-null; otherwise the single-thread
            // fallback below keeps them in submission order.
            singleTaskExecutor = taskExecutor.createAQueueExcuter();
            if(singleTaskExecutor == null){
                singleExecutorService = Executors.newSingleThreadExecutor();
            }
        }
    }

    public static PushThreadPool getPool(){
        if(sPushThreadPool == null){
            synchronized (PushThreadPool.class){
                if(sPushThreadPool == null ){
                    sPushThreadPool = new PushThreadPool();
                }
            }
        }
        return sPushThreadPool;
    }

    /**
     * The second check under the instance lock means two threads failing at once share one spare
     * scheduler instead of each building one.
     */
    private ScheduledExecutorService getSpareExecutor(){
        if(spareExecutor != null){
            return spareExecutor;
        }

        synchronized (this){
            if(spareExecutor != null){
                return spareExecutor;
            }

            spareExecutor = Executors.newScheduledThreadPool(1);
            return spareExecutor;
        }
    }

    /**
     * The delay is in seconds and is widened to long before multiplying, e.g. 3 becomes 3000 ms.
     */
    public void executeOnMain(Runnable runnable, int delaySecond){
        if(mainThread != null){
            mainThread.postDelayed(runnable, delaySecond * 1000L);
        }
    }

    public void execute(Runnable runnable) {
        if(taskExecutor != null){
            //防止报错
            try {
                taskExecutor.execute(runnable, 0);
            } catch (Throwable e) {
                // Any Throwable from the custom executor, errors included, sends the task to the
                // spare scheduler instead of losing it.
                getSpareExecutor().execute(runnable);
            }
        }else {
            executorService.execute(runnable);
        }
    }

    public void executeQueue(Runnable runnable) {
        if(singleTaskExecutor != null){
            try {
                singleTaskExecutor.execute(runnable, 0);
            } catch (Throwable e) {
                getSpareExecutor().execute(runnable);
            }
        }else {
            singleExecutorService.execute(runnable);
        }
    }

    /**
     * The FutureTask is both the Runnable handed to execute and the returned Future, so get()
     * blocks until that path runs it and rethrows the callable's exception wrapped in
     * ExecutionException.
     */
    public <T> Future<T> submit(Callable<T> callable){
        FutureTask<T> task = new FutureTask<>(callable);
        execute(task);
        return task;
    }

    /**
     * Same as submit but through the ordered queue, so the result comes only after earlier queued
     * tasks have run.
     */
    public <T> Future<T> submitQueue(Callable<T> callable){
        FutureTask<T> task = new FutureTask<>(callable);
        executeQueue(task);
        return task;
    }

    /**
     * Null checks are needed because which services exist depends on the constructor branch; the
     * spare scheduler is nulled so a later fallback builds a fresh one.
     */
    public void shutdownNow(){
        if(executorService != null){
            executorService.shutdownNow();
        }
        if(singleExecutorService != null){
            singleExecutorService.shutdownNow();
        }
        if(scheduledExecutorService != null){
            scheduledExecutorService.shutdownNow();
        }
        if(spareExecutor != null){
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    public void shutdown(){
        if(executorService != null){
            executorService.shutdown();
        }
        if(singleExecutorService != null){
            singleExecutorService.shutdown();
        }
        if(scheduledExecutorService != null){
            scheduledExecutorService.shutdown();
        }
        if(spareExecutor != null){
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    /**
     * @param runnable Runnable
     * @param delay  milliseconds
     */
    public void execute(Runnable runnable, long delay) {
        try {
            if (taskExecutor != null) {
                try {
                    taskExecutor.execute(runnable, delay);
                } catch (Throwable e) {
                    getSpareExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
                }
            } else {
                // Reached only when no custom executor was supplied, the one case in which the
                // constructor built this scheduler.
                scheduledExecutorService.schedule(runnable, delay, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable t) {
            Log.e("PushThreadPool", "execute: " + t);
        }
    }
}
