package com.brilano.book.repository.executor;

import io.reactivex.Scheduler;

/**
 * Thread abstraction that supplies the scheduler on which
 * the results of an observable are delivered.
 */
public interface PostExecutionThread {
    /**
     * May return null, as the SYNC constants do.
     */
    Scheduler getScheduler();
}
