/*
 * Static holder for the Application; PerfUtils.isDebuggable returns false while it is null.
 */
package com.yy.mobile.perf.collect;

import android.app.Application;

//当前进程引用，用于获取debug值
public class AppHolder {
    static Application app;
}
