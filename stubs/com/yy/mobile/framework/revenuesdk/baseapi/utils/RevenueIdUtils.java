/*
 * Stand-in for the revenue SDK base (package absent, outside code): request sequence ids, unique within the process.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

import java.util.UUID;

public final class RevenueIdUtils {
    private RevenueIdUtils() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
