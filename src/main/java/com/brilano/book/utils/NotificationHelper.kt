package com.brilano.book.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat

/**
 * Whether the app may post notifications, and the way to its notification settings.
 */
class NotificationHelper {

    companion object {
        private var asked = false

        fun isNotificationEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled()

        /** True once per process, so the user is asked to allow notifications at most once a run. */
        @Synchronized
        fun shouldAskPermission(): Boolean {
            if (asked) {
                return false
            }
            asked = true
            return true
        }

        /** Opens this app's notification settings. */
        fun openNotificationSettings(context: Context) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
