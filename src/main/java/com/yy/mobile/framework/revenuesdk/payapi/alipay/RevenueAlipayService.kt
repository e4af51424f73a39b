/*
 * Runs a payment off the main thread and delivers its outcome on the main thread, and offers
 * helpers that pass payment parameters through and fold a result map into a PayResult. startPay
 * builds a Single from PayOrderSubscriber, maps its value through PayStatusMapper, and hands the
 * status or the error to the matching consumer.
 */
package com.yy.mobile.framework.revenuesdk.payapi.alipay

import android.app.Activity
import android.support.annotation.Keep
import android.text.TextUtils

import com.yy.mobile.framework.revenuesdk.baseapi.log.Logger
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.message.PayCallbackInfo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RevenueAlipayService{

    /**
     * 发起支付
     * @param requestId 请求ID
     * @param activity  上下文
     * @param params  支付信息
     * @param callback  调用结果回调
     */
    fun startPay(requestId:Long, activity: Activity?, params: String?, callback: IPayCallback<PayCallbackInfo>?) {
        // The work is subscribed on the io scheduler, while both consumers are invoked on the
        // Android main thread.
        Single.create(PayOrderSubscriber(params,activity))
                .map(PayStatusMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PayStatusConsumer(callback,requestId), PayErrorConsumer(callback))


    }

    /**
     * 转换支付信息
     * @param params 支付参数
     * @return 支付信息，参数为空时返回null
     */
    @JvmStatic
    fun toAliPayInfo(params: String?): String? {
        try {
            Logger.info("RevenueAlipayService", "payload=$params")
            // Null or empty params fall through to the null return, and non-empty params come back
            // unchanged.
            if (!TextUtils.isEmpty(params)) {

                val aliPayUrl = params

                Logger.info("RevenueAlipayService", "payUrl=$aliPayUrl")
                return aliPayUrl
            }
        } catch (e: Exception) {
            Logger.error("RevenueAlipayService", "transToAliPayInfo " + e.message, e)
        }

        return null
    }

    @Keep
    enum class PayStatus {
        GET_PAY_INFO_SUCCESS,
        GET_PAY_INFO_FAIL,
        PAY_SUCCESS,
        PAY_FAIL,
        PAY_CANCEL
    }

    @Keep
    data class PayResult(var resultStatus: String?, var result: String?, var memo: String?)

    @JvmStatic
    fun parsePayResult(map: Map<String, String>?): PayResult {
        /**
         * Defaults stay for any of the three keys the map lacks, and all of them stay when the map
         * is null; e.g. a map holding only memo mapped to x yields resultStatus -1, the default
         * result and memo x. Other keys are ignored.
         */
        val payResult = PayResult("-1", "失败", "")
        if (map != null) {
            for (key in map.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    payResult.resultStatus = map[key]
                } else if (TextUtils.equals(key, "result")) {
                    payResult.result = map[key]
                } else if (TextUtils.equals(key, "memo")) {
                    payResult.memo = map[key]
                }
            }
        }
        return payResult

    }

}
