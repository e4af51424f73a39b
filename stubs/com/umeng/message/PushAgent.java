/*
 * Stand-in for the Umeng push SDK, which can't be had here (a plain stand-in: no connection, no
 * token, no notification of its own). UmengMessageHandler and UmengNotificationClickHandler are
 * where a delivered message or a tapped notification enters the app.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** No Umeng server is reachable: registration never completes. */
    public void register(IUmengRegisterCallback callback) {
    }
}
