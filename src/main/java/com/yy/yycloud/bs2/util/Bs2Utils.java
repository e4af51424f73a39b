/*
 * Argument checks that throw BS2ClientException with the caller's message, plus helpers for hex
 * digests, error codes, exception text and random ids.
 */
package com.yy.yycloud.bs2.util;

import android.text.TextUtils;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Argument checks and small helpers of the BS2 client.
 */
public class Bs2Utils {

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new BS2ClientException(message);
        }
    }

    public static void checkNotEmpty(String value, String message) {
        // A null value throws NullPointerException here, not BS2ClientException.
        if (value.isEmpty()) {
            throw new BS2ClientException(message);
        }
    }

    public static void checkNotZero(Number value, String message) {
        // The value is compared after longValue, so a fraction such as 0.5 truncates to 0 and is
        // rejected as well.
        if (value.longValue() == 0) {
            throw new BS2ClientException(message);
        }
    }

    public static Map<String, String> copyMap(Map<String, String> map) {
        // Null stays null; otherwise the result is a shallow HashMap copy, so adding or removing
        // entries in one map does not affect the other.
        return map == null ? null : new HashMap<String, String>(map);
    }

    /** Lower-case hex of a digest. */
    public static String digestToString(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking keeps negative bytes positive: -1 becomes 255 and is written "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String exceptionToString(Exception e) {
        return e.toString();
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** The server's status code for a service failure, else the exception's class name. */
    public static String toErrorCode(Exception e) {
        if (e instanceof BS2ServiceException) {
            // A 404 response gives "404", and a service exception whose status was never set gives
            // "0". Any other exception gives its class name, e.g. "IOException".
            return String.valueOf(((BS2ServiceException) e).getStatusCode());
        }
        return e.getClass().getSimpleName();
    }

    public static String join(String separator, List<String> parts) {
        return TextUtils.join(separator, parts);
    }

    public static String newRequestId() {
        // A random UUID in its standard 36-character form, dashes included.
        return UUID.randomUUID().toString();
    }

    public static String newTxId() {
        // The same random UUID form with its dashes removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
