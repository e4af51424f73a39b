/*
 * Builds the broadcast action strings for the floating-button menu, each made of packagePrefix, a
 * dot and a fixed key. BugService's ActionReceiver matches incoming actions against these same
 * methods and sends confirmKey itself, so senders and receivers agree only while they see the same
 * packagePrefix.
 */
package com.duowan.qa.ybug.config;

public class FabActionKeys {
    /**
     * Read on every key call rather than cached, so changing it changes every key returned
     * afterwards.
     */
    private static String packagePrefix;
    private final static String akReport = "com.duowan.qa.ybug.fab.report";
    private final static String akConfirm = "com.duowan.qa.ybug.fab.confirm";
    private final static String akCancel = "com.duowan.qa.ybug.fab.cancel";
    private final static String akCaptImgWTag = "com.duowan.qa.ybug.fab.captureimagewithtag";
    private final static String akPortal = "com.duowan.qa.ybug.fab.portal";
    private final static String akRestartLog = "com.duowan.qa.ybug.fab.restart.log";
    private static String spareA = "";
    private static String spareB = "";
    private static String spareC = "";

    public static String cancelKey() {
        // With prefix "app" this returns "app.com.duowan.qa.ybug.fab.cancel".
        return String.format("%s.%s", packagePrefix, akCancel);
    }

    public static String confirmKey() {
        return String.format("%s.%s", packagePrefix, akConfirm);
    }

    public static String portalKey() {
        return String.format("%s.%s", packagePrefix, akPortal);
    }

    public static String reportKey() {
        return String.format("%s.%s", packagePrefix, akReport);
    }

    public static String restartLogKey() {
        return String.format("%s.%s", packagePrefix, akRestartLog);
    }

    public static String captureImageKey() {
        return String.format("%s.%s", packagePrefix, akCaptImgWTag);
    }
}
