/*
 * Adapts the LoggerAdapter calls to android.util.Log. The tag is String.valueOf of the first
 * argument and the text is String.format of the message and arguments. If the tag, format or
 * argument array is null, a method logs a fixed error under the DefaultLoggerAdapter tag and
 * returns without logging the message.
 */
package satellite.yy.log;

import android.util.Log;

public class DefaultLoggerAdapter implements LoggerAdapter {

    @Override
    public void i(Object clazz, String messageFormat, Object... arguments) {
        if (clazz == null || messageFormat == null || arguments == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        // A call with only a format passes an empty array, which passes the null check.
        Log.i(String.valueOf(clazz), String.format(messageFormat, arguments));
    }

    @Override
    public void w(Object clazz, String messageFormat, Object... arguments) {
        if (clazz == null || messageFormat == null || arguments == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        Log.w(String.valueOf(clazz), String.format(messageFormat, arguments));
    }

    @Override
    public void e(Object clazz, String messageFormat, Object... arguments) {
        if (clazz == null || messageFormat == null || arguments == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        Log.e(String.valueOf(clazz), String.format(messageFormat, arguments));
    }

    @Override
    public void d(Object clazz, String messageFormat, Object... arguments) {
        if (clazz == null || messageFormat == null || arguments == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        Log.d(String.valueOf(clazz), String.format(messageFormat, arguments));
    }

    @Override
    public void e(Object clazz, String messageFormat, Throwable throwable, Object... arguments) {
        // Only the tag, format and argument array are checked. The throwable is passed to Log.e as
        // given.
        if (clazz == null || messageFormat == null || arguments == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        Log.e(String.valueOf(clazz), String.format(messageFormat, arguments), throwable);
    }

    @Override
    public void e(Object clazz, Throwable throwable) {
        if (clazz == null) {
            Log.e("DefaultLoggerAdapter", "param is null error!!!");
            return;
        }
        // With no format, the message is empty and the throwable's stack trace carries the
        // content.
        Log.e(String.valueOf(clazz), "", throwable);
    }

}
