/*
 * Holds the SDK's logging switch, off by default, and a level that has no setter and so stays
 * DEBUG.
 */
package com.yy.yycloud.bs2.conf;

/**
 * The SDK's logging switch and level, read by BS2Logger.
 */
public class ConfigLogging {

    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * Volatile, so a switch made on one thread is seen by loggers on other threads.
     */
    private static volatile boolean enabled = false;
    private static volatile Level level = Level.DEBUG;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static Level getLevel() {
        return level;
    }
}
