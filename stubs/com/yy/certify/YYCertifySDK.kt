/*
 * Stand-in for the maker's face (real-name) certification SDK (com.yy.certify), which can't be had
 * here: a plain stand-in. It keeps the configuration the app gives it and, as no certification
 * service answers, reports every certification it is asked to start as not passed.
 */
package com.yy.certify

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import wendu.dsbridge.DWebView

enum class YYCertifyType { CERTIFY_TYPE_TENCENT_SDK }

enum class YYCertifyPhotoSourceType { PHOTO_TYPE_CAMERA, PHOTO_TYPE_ALBUM }

class YYCertifyConfig {
    var appid: String? = null
    var payAppid: String? = null
    var certifyRetUrl: String? = null
    var supportedCertifyType: Array<YYCertifyType>? = null
    var tencentKeyLicence: String? = null
}

class YYCertifyAuthInfo {
    var uid: Long = 0
    var ticket: String? = null
}

interface YYCertifyAuthInfoListener {
    fun getAuthInfo(): YYCertifyAuthInfo
}

interface YYCertifyListener {
    fun onGetPhotoFromSource(type: YYCertifyPhotoSourceType)

    fun onCertifyResult(success: Boolean)
}

interface IYYCerifyLog {
    fun warn(tag: String?, msg: String?)
    fun info(tag: String?, msg: String?)
    fun error(tag: String?, msg: String?)
    fun error(tag: String?, msg: String?, throwable: Throwable?)
    fun verbose(tag: String?, msg: String?)
    fun debug(tag: String?, msg: String?)
}

class YYCertifySDK {
    private var config: YYCertifyConfig? = null
    private var log: IYYCerifyLog? = null
    private var listener: YYCertifyListener? = null
    private var authInfo: YYCertifyAuthInfoListener? = null

    fun init(config: YYCertifyConfig, log: IYYCerifyLog, listener: YYCertifyListener, authInfo: YYCertifyAuthInfoListener) {
        this.config = config
        this.log = log
        this.listener = listener
        this.authInfo = authInfo
    }

    fun setWebView(webView: DWebView, activity: Activity) {
    }

    /** No certification service answers: the result, on the main thread, is "not passed". */
    fun startCertification() {
        val info = authInfo?.getAuthInfo()
        log?.info("YYCertifySDK", "certification of uid ${info?.uid} for app ${config?.appid}: no service, not passed")
        Handler(Looper.getMainLooper()).post { listener?.onCertifyResult(false) }
    }

    fun handleSchemeCallbackIntent(intent: Intent) {
    }
}
