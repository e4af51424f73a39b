/*
 * Wraps a java.util.logging Logger, adding a "[BS2SDK] [class name]" prefix and printf-style
 * formatting, filtered through ConfigLogging. Each method returns early when logging is disabled
 * or the configured level's ordinal is above its own, so formatting runs only for messages that
 * pass.
 */
package com.yy.yycloud.bs2.util;

import com.yy.yycloud.bs2.conf.ConfigLogging;

import java.util.logging.Logger;

public class BS2Logger {

    private java.util.logging.Logger logger;
    private String tag;

    private BS2Logger(java.util.logging.Logger logger, String tag) {
        this.logger = logger;
        this.tag = tag;
    }

    private String buildPrefix() {
        return String.format("[%s] [%s]  ", "BS2SDK", tag);
    }

    public static BS2Logger forClass(Class<?> clazz) {
        // The tag is the fully qualified class name, and the underlying logger uses the same name.
        return new BS2Logger(java.util.logging.Logger.getLogger(clazz.getName()), clazz.getName());
    }

    /**
     * Debug output is written at JUL INFO, so the logger's own level must also allow INFO for it
     * to appear.
     */
    public void debug(String format, Object... vargs) {
        if (!ConfigLogging.isEnabled())
            return;

        if (ConfigLogging.getLevel().ordinal() > ConfigLogging.Level.DEBUG.ordinal())
            return;

        logger.info(buildPrefix() + String.format(format, vargs));
    }

    public void info(String format, Object... vargs) {
        if (!ConfigLogging.isEnabled())
            return;
        if (ConfigLogging.getLevel().ordinal() > ConfigLogging.Level.INFO.ordinal())
            return;

        logger.info(buildPrefix() + String.format(format, vargs));
    }

    public void warn(String format, Object... vargs) {
        if (!ConfigLogging.isEnabled())
            return;
        if (ConfigLogging.getLevel().ordinal() > ConfigLogging.Level.WARN.ordinal())
            return;

        logger.warning(buildPrefix() + String.format(format, vargs));
    }

    public void error(String format, Object... vargs) {
        if (!ConfigLogging.isEnabled())
            return;
        if (ConfigLogging.getLevel().ordinal() > ConfigLogging.Level.ERROR.ordinal())
            return;
        logger.severe(buildPrefix() + String.format(format, vargs));
    }

}
