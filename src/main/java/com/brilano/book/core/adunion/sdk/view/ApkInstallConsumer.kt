/*
 * Receives the item emitted by the APK download, casts it to File and hands it to ApkInstaller
 * only when it exists and is a regular file.
 */
package com.brilano.book.core.adunion.sdk.view

import android.content.Context
import com.brilano.book.core.adunion.sdk.apk.ApkInstaller
import io.reactivex.functions.Consumer
import java.io.File
import tv.athena.klog.api.KLog

class ApkInstallConsumer(private val context: Context) : Consumer<Any> {
    override fun accept(endObj: Any?) {
        val apkFile = endObj as File
        installApk(apkFile)
    }

    private fun installApk(apkFile: File) {
        KLog.info(TAG, "apkFile=${apkFile.absoluteFile}")
        // A directory, such as the one substituted on download error, fails isFile and is skipped.
        if (apkFile.exists() && apkFile.isFile) {
            ApkInstaller.install(context, apkFile)
        }
    }

    companion object {
        private const val TAG = ""
    }
}
