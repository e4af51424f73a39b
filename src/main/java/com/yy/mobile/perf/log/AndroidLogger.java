/*
 * Implements ILog by formatting each message with String.format and handing it to the matching
 * android.util.Log level (v, d, i, w, e). Each level has two overloads: a plain one, and one that
 * also passes a Throwable so Log writes its stack trace after the message. Formatting runs on
 * every call, before Log checks whether the level is enabled. A format string that doesn't match
 * its arguments throws here rather than in Log.
 */
package com.yy.mobile.perf.log;

import android.util.Log;

class AndroidLogger implements ILog {

    @Override
    public void v(String tag, String format, Object... args) {
        // Even with no args the text is parsed for placeholders, so a lone '%' in it makes
        // String.format throw.
        Log.v(tag, String.format(format, args));
    }

    @Override
    public void v(String tag, Throwable t, String format, Object... args) {
        Log.v(tag, String.format(format, args), t);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    @Override
    public void d(String tag, Throwable t, String format, Object... args) {
        Log.d(tag, String.format(format, args), t);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    @Override
    public void i(String tag, Throwable t, String format, Object... args) {
        Log.i(tag, String.format(format, args), t);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    @Override
    public void w(String tag, Throwable t, String format, Object... args) {
        Log.w(tag, String.format(format, args), t);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    @Override
    public void e(String tag, Throwable t, String format, Object... args) {
        Log.e(tag, String.format(format, args), t);
    }
}
