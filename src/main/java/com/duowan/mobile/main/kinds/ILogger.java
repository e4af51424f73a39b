package com.duowan.mobile.main.kinds;

/** The log the A/B kinds write to. */
public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);

    void e(String tag, Throwable t);
}
