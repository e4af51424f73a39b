/*
 * Runs an Alipay payment as an RxJava Single. Order info is turned into a payment string and
 * passed to PayTask.payV2. The returned map is parsed into a PayResult, whose resultStatus decides
 * between PAY_SUCCESS and an error. Every error from the create block, including
 * GetOrderException, reaches subscribers wrapped once more in PayException by onErrorResumeNext.
 */
package com.brilano.book.core.pay

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog

/**
 * 支付宝支付
 */
object AlipayService : ReaderPayService() {

    /**
     * Nothing runs until subscription, and payV2 then blocks the subscribing thread until the SDK
     * returns.
     */
    override fun sendPay(activity: Activity?, payOrderInfo: PayOrderInfo?): Single<PayStatus> {
        return Single.create(SingleOnSubscribe<PayStatus> { e: SingleEmitter<PayStatus> ->
            val aliInfo = payOrderInfo.toAliPayInfo()
            // An empty payment string or a null activity fails before the SDK is touched.
            if (TextUtils.isEmpty(aliInfo) || activity == null) {
                if (!e.isDisposed) e.onError(GetOrderException(Throwable("transToAliPayInfo exception")))
            } else {
                val alipay = PayTask(activity)
                val result = alipay.payV2(aliInfo, false)
                val alipayResult = parsePayResult(result)
                val resultStatus = alipayResult.resultStatus

                // 判断resultStatus 为“9000”则代表支付成功
                if (resultStatus == "9000") {
                    e.onSuccess(PayStatus.PAY_SUCCESS)
                } else {
                    if (!e.isDisposed) e.onError(PayException(Throwable("alipay exception")))
                }
            }
        }).onErrorResumeNext(Function<Throwable, SingleSource<PayStatus>> { error ->
            SingleSource { observer ->
                observer.onError(PayException(error))
            }
        })
    }

    /**
     * 转换成支付宝的支付信息
     */
    @JvmStatic
    fun PayOrderInfo?.toAliPayInfo(): String? {
        // Returns null when the receiver is null, szPayInfo is empty, or parsing throws; the
        // exception is logged, not rethrown.
        try {
            if (!TextUtils.isEmpty(this?.szPayInfo)) {
                val payUrl = parsePayUrl(this)
                KLog.debug("AlipayService", "payUrl=$payUrl")
                return payUrl
            }
        } catch (e: Exception) {
            KLog.error("AlipayService", "transToAliPayInfo ${e.message}", e)
        }
        return null
    }

    @JvmStatic
    fun parsePayResult(rawResult: Map<String?, String?>?): PayResult {
        // With a null map the defaults are returned, and sendPay then treats the payment as
        // failed.
        if (rawResult == null) {
            return PayResult("-1", "失败", "")
        }
        val payResult = PayResult("-1", "失败", "")
        // Only the three known keys are copied and others are ignored; a map lacking
        // "resultStatus" keeps "-1" and so fails.
        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                payResult.resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                payResult.result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                payResult.memo = rawResult[key]
            }
        }
        return payResult
    }

    /**
     * Fields are var so parsePayResult can fill a default instance in place.
     */
    @ProguardKeepClass
    data class PayResult(var resultStatus: String?,
                         var result: String?,
                         var memo: String?) {
    }
}
