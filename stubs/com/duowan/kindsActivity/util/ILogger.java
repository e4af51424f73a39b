/* Stand-in for the maker's kinds settings library (not served): the logger it is handed. */
package com.duowan.kindsActivity.util;

public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);

    void e(String tag, Throwable t);
}
