/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice.profile;

public interface LogProfile {
    String logPath();

    ILog getLog();

    boolean isLogCat();

    interface ILog {
        void outputLog(String msg);
    }
}
