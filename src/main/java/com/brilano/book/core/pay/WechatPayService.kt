/*
 * Drives WeChat payment for the pay use case. The server's order payload is parsed into WeChat pay
 * fields, an API instance is registered with the order's app ID, and a PayReq is sent to WeChat.
 * The result arrives later through payCallback, whose onPayResult must be called from outside to
 * finish the Single returned by sendPay. Only one pending payment is tracked at a time, since each
 * sendPay replaces payCallback and api.
 */
package com.brilano.book.core.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Single
import io.reactivex.SingleSource

import org.json.JSONObject

import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog

object WechatPayService : ReaderPayService() {
    private var api: IWXAPI? = null
    var payCallback: WechatPayCallback? = null

    /**
     * Dropping the callback means a result delivered after teardown completes no pending Single.
     */
    override fun onDestroy() {
        super.onDestroy()
        payCallback = null
    }

    @JvmStatic
    fun init(context: Context, appId: String) {
        KLog.info("WechatPayService", "init")
    }

    override fun sendPay(activity: Activity?, orderInfo: PayOrderInfo?): Single<PayStatus> {
        return Single.create<PayStatus> { emitter ->
            val wechatPayInfo = toWechatPayInfo(orderInfo)
            if (wechatPayInfo != null) {
                payCallback = object : WechatPayCallback {
                    override fun onPayResult(code: Int, msg: String?) {
                        // ERR_OK maps to PAY_SUCCESS and ERR_USER_CANCEL to PAY_CANCEL, both as
                        // successes; any other code becomes an error, for example code -1 with msg
                        // "x" gives "pay fail, code=-1,msg=x".
                        when (code) {
                            BaseResp.ErrCode.ERR_OK -> {
                                emitter.onSuccess(PayStatus.PAY_SUCCESS)
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                emitter.onSuccess(PayStatus.PAY_CANCEL)
                            }
                            else -> {
                                if (!emitter.isDisposed) {
                                    emitter.onError(Throwable("pay fail, code=${code},msg=${msg}"))
                                }
                            }
                        }

                    }
                }

                // The API is created on each call with the given activity as context and is
                // registered under the app ID from this order, not the one passed to init.
                api = WXAPIFactory.createWXAPI(activity, null)
                api?.registerApp(wechatPayInfo.appId)

                sendPayReq(wechatPayInfo)
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(GetOrderException(Throwable("transToWechatPayInfo exception")))
                }
            }
        }.onErrorResumeNext { error ->
            SingleSource<PayStatus> { observer ->
                observer.onError(PayException(error))
            }
        }
    }

    @JvmStatic
    private fun sendPayReq(wechatPayInfo: WechatPayInfo) {
        val req = PayReq()
        req.appId = wechatPayInfo.appId
        req.partnerId = wechatPayInfo.partnerId
        req.prepayId = wechatPayInfo.prepayId
        req.packageValue = wechatPayInfo.packageValue
        req.nonceStr = wechatPayInfo.nonceStr
        req.timeStamp = wechatPayInfo.timeStamp
        req.sign = wechatPayInfo.sign
        // Sending only starts the WeChat flow; the outcome comes back through payCallback, not
        // from this call.
        api?.sendReq(req)
    }

    @JvmStatic
    fun toWechatPayInfo(orderInfo: PayOrderInfo?): WechatPayInfo? {
        // Returns null when szPayInfo is empty or null, or when parsing throws, for example on
        // text that is not a JSON object; keys missing from the JSON become empty strings through
        // optString.
        try {
            if (!TextUtils.isEmpty(orderInfo?.szPayInfo)) {
                val payUrl = parsePayUrl(orderInfo)
                KLog.debug("WechatPayService", "payUrl=${payUrl}")
                val jsonObject = JSONObject(payUrl)
                val wechatPayInfo = WechatPayInfo(jsonObject.optString("appid"),
                    jsonObject.optString("sign"),
                    jsonObject.optString("partnerid"),
                    jsonObject.optString("prepayid"),
                    jsonObject.optString("package"),
                    jsonObject.optString("noncestr"),
                    jsonObject.optString("timestamp"))
                return wechatPayInfo
            }
        } catch (e: Exception) {
            KLog.error("WechatPayService", "transToWechatPayInfo ${e.message}", e)
        }
        return null
    }


    @ProguardKeepClass
    data class WechatPayInfo(
        var appId: String?, var sign: String?, var partnerId: String?,
        var prepayId: String?, var packageValue: String?, var nonceStr: String?, var timeStamp: String?
    )

    interface WechatPayCallback {
        fun onPayResult(code: Int, msg: String?)
    }
}
