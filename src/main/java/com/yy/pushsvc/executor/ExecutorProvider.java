/*
 * Holds a static custom task executor for the push SDK; the getter returns the stored field, which
 * starts as null.
 */
package com.yy.pushsvc.executor;

public class ExecutorProvider {

    private static IPushTaskExecutor pushTaskExecutor = null;

    /**
     * @return 提供给推送SDK用的自定义线程池
     */
    public static IPushTaskExecutor getPushTaskExecutor() {
        return pushTaskExecutor;
    }

    /**
     * @param executor 线程池
     */
    public static void setPushTaskExecutor(IPushTaskExecutor executor) {
    }
}
