/*
 * Converts text to an int; null, "abc" or out-of-range input is logged and yields 0, the same
 * result as a real "0".
 */
package com.brilano.book.ui.util;

import tv.athena.klog.api.KLog;

public class ParseUtil {

    public static final String tag = "d";

    /**
     * 防止被强转异常，解析失败时返回0
     */
    public static int parseIntSafely(String string) {
        int ret = 0;
        try {
            ret = Integer.parseInt(string);
        } catch (Exception e) {
            KLog.info(tag, "safeParseString ", e);
        }
        return ret;
    }
}
