package com.brilano.book.utils;

/**
 * Debug-time checks that do nothing in this build, as the name says.
 */
public final class NoopCallbacks {

    private NoopCallbacks() {
    }

    public static void checkThread() {
    }

    public static void check(String message, boolean condition) {
    }
}
