/*
 * Reports whether both external-storage read and write permissions are held, answering false
 * rather than throwing.
 */
package com.brilano.book.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat
import com.brilano.book.config.BasicConfig
import tv.athena.klog.api.KLog

object StoragePermissionHelper {

    @JvmStatic
    fun isExternalStorageGranted(): Boolean {
        return try {
            // Below API 23 these permissions are granted at install time, so the check is skipped
            // and true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without a configured context the answer is false.
                val context = BasicConfig.getInstance().context ?: return false
                val readPermission = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                val writePermission = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                readPermission == PackageManager.PERMISSION_GRANTED
                        && writePermission == PackageManager.PERMISSION_GRANTED
            } else {
                true
            }
        } catch (t: Throwable) {
            // Any failure, including one from BasicConfig, is logged and treated as not granted.
            KLog.error("PermissionGrantedHelper", "isExternalStorageGranted: error, " + t.message, t)
            false
        }
    }
}
