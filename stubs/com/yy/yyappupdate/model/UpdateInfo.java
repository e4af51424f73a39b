/* Part of the stand-in for the YY app-update SDK's front (see AppUpdateService): one update round. */
package com.yy.yyappupdate.model;

import android.content.Context;

import com.yy.yyappupdate.UpdateConfig;

public class UpdateInfo {
    public Context context;
    public UpdateConfig config;
    /** 1 once a query found an update. */
    public volatile int state;
    /** 2 once the APK is downloaded and checked. */
    public volatile int status;
}
