/*
 * Starts the system installer for an APK file by sending a view intent with the package-archive
 * MIME type through a PendingIntent.
 */
package com.brilano.book.core.adunion.sdk.apk

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

/**
 * @Description: apk安装器
 *
 */
object ApkInstaller {


    /**
     * 安装Apk
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun install(context: Context, apkFile: File) {
        var apkFileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkFileUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", apkFile)
        } else {
            apkFileUri = Uri.fromFile(apkFile)
        }
        var installIntent = Intent(Intent.ACTION_VIEW)
        installIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the receiving app temporary read access to the content URI; without this
            // grant it could not open the file.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        var activity = PendingIntent.getActivity(context, 0, installIntent, Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.send()
        } catch (ignore: PendingIntent.CanceledException) {

        }
    }

}
