/*
 * Holds one static cached thread pool, created when the class loads.
 */
package com.duowan.qa.ybug.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    private static final Executor executor = Executors.newCachedThreadPool();
}
