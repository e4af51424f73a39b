/*
 * Uploads a local file to a BS2 bucket through a Bs2Manager uploader and reports either the
 * download URL or an error code through UploadCallback. The bucket depends on whether
 * HttpEnvSetting reports production, and the object key is a random UUID that keeps the file's
 * extension. The uploader is given a TokenDelegate, which fetches an upload token synchronously
 * from the app's vod_token endpoint, and an UploadListener, which relays the uploader's outcome to
 * the caller. Errors while setting up the upload are reported as ResultCode.UPLOAD_FAILED.
 */
package com.brilano.book.im.hide.bs2

import android.text.TextUtils
import com.duowan.mobile.main.feature.Features
import com.brilano.book.appid.AppIdResolver
import com.brilano.book.features.HttpEnvSetting
import com.yy.yycloud.bs2.Bs2Manager
import com.yy.yycloud.bs2.ResultCode
import com.yy.yycloud.bs2.uploader.IUploader
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import org.json.JSONObject
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.belreria.auth.service.AuthService

object BS2Helper {

    /**
     * Runs once, on first access to BS2Helper, so the shared Bs2Manager is configured before
     * uploadFile creates any uploader.
     */
    init {
        Bs2Manager.getInstance().setLogEnabled(true)
        Bs2Manager.getInstance().setUserId("YOUR_BS2_APP_KEY")
    }

    fun getBucket(): String {
        return when(Features.of(HttpEnvSetting::class.java).isProduction()) {
            true -> "waireadimage"
            else -> "waireadtestimage"
        }
    }

    fun uploadFile(file: File, callback: UploadCallback) {
        try {
            // File.extension is the text after the last dot: "photo.jpg" gives "<uuid>.jpg",
            // "a.tar.gz" keeps only "gz", and a file with no dot gets the bare UUID.
            val key = if (TextUtils.isEmpty(file.extension)) {
                "${UUID.randomUUID()}"
            } else {
                "${UUID.randomUUID()}.${file.extension}"
            }
            val stream = FileInputStream(file)
            val uploader = Bs2Manager.getInstance().createUploader(AppContext.getContext())
            uploader.init(getBucket(), key, stream, TokenDelegate())
            // The listener is attached before start() so it is in place when the upload begins.
            uploader.addEventListener(UploadListener(callback))
            uploader.start()
        } catch (t: Throwable) {
            KLog.error("BS2Helper", "uploadFile error: msg=${t.message}")
            callback.fail(ResultCode.UPLOAD_FAILED)
        }
    }

    interface UploadCallback {
        fun success(url: String)
        fun fail(code: Int)
    }

    /**
     * Only errors and completion reach the callback; start and progress are just logged.
     */
    private class UploadListener(private val callback: UploadCallback) : IUploader.IUploaderEventListener {
        override fun onError(uploader: IUploader, errorCode: Int) {
            callback.fail(errorCode)
            KLog.info("BS2Helper", "onError, errorCode=$errorCode")
        }

        override fun onStart(uploader: IUploader) {
            KLog.info("BS2Helper", "onStart, uploading")
        }

        override fun onProcess(uploader: IUploader, percent: Float, totalLen: Long, currentLen: Long) {
            KLog.info("BS2Helper", "onProcess, percent=$percent")
        }

        override fun onComplete(uploader: IUploader, downloadUrl: String) {
            KLog.info("BS2Helper", "onComplete, url=$downloadUrl")
            callback.success(downloadUrl)
        }

    }

    private class TokenDelegate: IUploader.IUploaderTokenDelegate {
        /**
         * execute() blocks the calling thread until the response arrives; only key is sent, as
         * szFileName, while bucketName and method are unused.
         */
        override fun getToken(bucketName: String?, key: String?, method: String?): String {

            val header = HashMap<String, String>()
            header["x-yybook-request-uid"] = AuthService.loginUid.toString()

            val r = OkHttpClient().newCall(Request.Builder().headers(Headers.of(header))
                .url("${Features.of(HttpEnvSetting::class.java).getBaseUrl()}/audio/vod_token?szAppid=${AppIdResolver.appId()}&szFileName=$key").build()).execute().body()?.string()
            // The response carries the upload token, so only its presence is logged
            KLog.info("BS2Helper", "getToken received=${r != null}")
            // The token is the "anyData" field of the JSON body; a missing body or field yields an
            // empty string.
            return r?.let { response ->
                JSONObject(response).optString("anyData", "")
            } ?: ""
        }
    }
}
