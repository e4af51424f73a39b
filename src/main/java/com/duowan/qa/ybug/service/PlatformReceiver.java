/*
 * Reads the intent's action and compares it with com.ybug.receiver; both a match and any other
 * action return without further work.
 */
package com.duowan.qa.ybug.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlatformReceiver extends BroadcastReceiver {
    public PlatformReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ybug.receiver".equals(action)) {
            return;
        }
    }
}
