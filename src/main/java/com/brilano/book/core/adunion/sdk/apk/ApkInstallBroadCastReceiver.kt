/*
 * Writes a debug log line when a package is added, removed or replaced, and does nothing else. Any
 * other action, or a null intent, produces no output.
 */
package com.brilano.book.core.adunion.sdk.apk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.klog.api.KLog

/**
 * @Description: apk安装广播接收器
 *
 */
class ApkInstallBroadCastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "ApkInstallBroadCastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The three checks are independent, but a given action can match at most one of them.
        if (Intent.ACTION_PACKAGE_ADDED == intent?.action) {
            KLog.debug(TAG, "ACTION_PACKAGE_ADDED")
        }
        if (Intent.ACTION_PACKAGE_REMOVED == intent?.action) {
            KLog.debug(TAG, "ACTION_PACKAGE_REMOVED")
        }
        if (Intent.ACTION_PACKAGE_REPLACED == intent?.action) {
            KLog.debug(TAG, "ACTION_PACKAGE_REPLACED")
        }
    }

}
