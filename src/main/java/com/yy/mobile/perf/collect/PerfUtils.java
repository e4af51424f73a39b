/*
 * Shared helpers for the collectors: null-aware string comparison, a cached check of the
 * application's debuggable flag, lenient integer parsing and reading a file's first line. I/O and
 * number-format failures are caught and turned into fallbacks of false, -1 or null instead of
 * being thrown.
 */
package com.yy.mobile.perf.collect;

import android.content.pm.ApplicationInfo;

import com.yy.mobile.perf.log.PerfLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class PerfUtils {

    public static boolean isEqual(String a, String b) {
        return isEqualOptCase(a, b, false);
    }

    public static boolean isEqualOptCase(String a, String b, boolean ignoreCase) {
        // Two nulls are equal; a null never equals a non-null string.
        if (a == null || b == null)
            return a == null && b == null;
        if (ignoreCase) {
            return a.equalsIgnoreCase(b);
        } else {
            return a.equals(b);
        }
    }

    /**
     * debuggable is written before debuggableChecked, both volatile, so a thread that sees checked
     * true also sees the final flag.
     */
    private static volatile boolean debuggableChecked;
    private static volatile boolean debuggable;

    //是否为debuggable模式
    public static boolean isDebuggable() {
        if (debuggableChecked)
            return debuggable;
        // Not cached here, so a call made after the Application is set computes the real value.
        if (AppHolder.app == null)
            return false;
        try {
            debuggable = (AppHolder.app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            debuggableChecked = true;
        } catch (Exception e) {
            // The flag stays unchecked, so the next call tries again.
            return false;
        }
        return debuggable;
    }

    public static Integer parseInt(String str) {
        // -1 comes back both for the input "-1" and for null or unparsable input, so callers
        // cannot tell them apart.
        Integer ret = -1;
        try {
            ret = Integer.valueOf(str);
        } catch (Exception e) {
            PerfLog.error("Utils", "strToInt error", e);
        }
        return ret;
    }

    /**
     * Returns null when the file is missing, empty or unreadable.
     */
    public static String readFirstLine(File file) {
        String retdata = null;
        BufferedReader bufferedreader = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(fis);
            bufferedreader = new BufferedReader(reader);
            String data = bufferedreader.readLine();
            retdata = (data != null) ? data : null;
            bufferedreader.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e1) {
        } finally {
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (Exception e) {
                }
            }
        }
        return retdata;
    }

}
