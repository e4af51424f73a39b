/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im._internals.log;

/** Where the SDK writes its log: the app's logger once set. */
public final class Log {
    public interface Logger {
        void log(int level, String msg);
    }

    private static Logger logger;

    private Log() {
    }

    public static void setLogger(Logger value) {
        logger = value;
    }

    public static void log(int level, String msg) {
        if (logger != null) {
            logger.log(level, msg);
        }
    }
}
