package com.yy.pushsvc.util;

/**
 * The clock push log lines are stamped with.
 */
public class PushTimeCalculator {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
