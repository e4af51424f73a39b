/*
 * Enum of subscription schedulers for use cases, each constant also usable as an Executor. LOGIN
 * and HMR_ROOM each own a thread pool, built through the init hook that the enum constructor
 * calls, and wrap that pool as a scheduler. The other constants return RxJava or Android
 * schedulers and keep the base execute, which discards the runnable. UseCase passes getScheduler
 * to subscribeOn.
 */
package com.brilano.book.repository.executor;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum ThreadExecutor implements Executor {

    LOGIN {
        private ExecutorService threadPoolExecutor;

        @Override
        public void execute(@NonNull final Runnable runnable) {
            threadPoolExecutor.execute(runnable);
        }

        @Override
        void init() {
            // A single-thread executor runs login tasks one at a time in the order they are
            // submitted.
            threadPoolExecutor = Executors.newSingleThreadExecutor(new LoginThreadFactory());
        }

        @Override
        public Scheduler getScheduler() {
            // Schedulers.from builds a new Scheduler wrapper on every call, but all wrappers share
            // this one pool.
            return Schedulers.from(threadPoolExecutor);
        }

        class LoginThreadFactory implements ThreadFactory {
                /**
                 * The counter only numbers thread names: the first thread is android_login0, the
                 * next android_login1.
                 */
                private int counter = 0;

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "android_login" + (counter++));
                }
            }
    },

    HMR_ROOM{
        private ThreadPoolExecutor threadPoolExecutor;

        @Override
        public void execute(@NonNull final Runnable runnable) {
            threadPoolExecutor.execute(runnable);
        }

        @Override
        void init() {
            // Core size 3, maximum 5, and threads above the core die after 10 idle seconds. The
            // LinkedBlockingQueue has no bound, so once three threads are busy new tasks wait in
            // the queue, and the pool does not grow past 3 threads.
            threadPoolExecutor = new ThreadPoolExecutor(3, 5, 10L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new HmrThreadFactory());
        }

        @Override
        public Scheduler getScheduler() {
            return Schedulers.from(threadPoolExecutor);
        }

        class HmrThreadFactory implements ThreadFactory {
            private int counter = 0;

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Threads are named android_hmr0, android_hmr1 and so on, in creation order.
                return new Thread(r, "android_hmr" + (counter++));
            }
        }
    },

    SINGLE {
        @Override
        public Scheduler getScheduler() {
            return Schedulers.single();
        }
    },


    COMPUTATION {
        @Override
        public Scheduler getScheduler() {
            return Schedulers.computation();
        }
    },

    IO {
        @Override
        public Scheduler getScheduler() {
            return Schedulers.io();
        }
    },

    TRAMPOLINE {
        @Override
        public Scheduler getScheduler() {
            return Schedulers.trampoline();
        }
    },

    NEW_THREAD {
        @Override
        public Scheduler getScheduler() {
            return Schedulers.newThread();
        }
    },

    UITHREAD {//main thread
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
    };

    /**
     * The constructor calls init before the constant bodies' own field initializers run. The pool
     * fields therefore must stay without initializers: an initializer such as "= null" would run
     * after init and overwrite the pool.
     */
    ThreadExecutor() {
        init();
    }

    /**
     * Empty by default, so constants without a pool need no setup.
     */
    void init() {
    }


	// by default ignore execution from executors
    @Override
    public void execute(Runnable command) {
    }

    /**
     * Each constant must supply a scheduler; SYNC returns null.
     */
    public abstract Scheduler getScheduler();
}
