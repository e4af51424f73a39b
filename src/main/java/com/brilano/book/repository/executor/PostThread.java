/*
 * Constants for PostExecutionThread: UIThread delivers results on Android's main thread, while
 * SYNC supplies no scheduler and returns null.
 */
package com.brilano.book.repository.executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Threads on which results can be delivered
 */
public enum PostThread implements PostExecutionThread{

    UIThread {//main thread
        @Override
        public Scheduler getScheduler() {
            return AndroidSchedulers.mainThread();
        }
    },
    SYNC {
        @Override
        public Scheduler getScheduler() {
            return null;
        }
    }
}
