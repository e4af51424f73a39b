package com.yy.mobile.framework.revenuesdk.payapi.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/** Pays the order through the Alipay app and emits its answer (resultStatus, result, memo). */
internal class PayOrderSubscriber(private val params: String?, private val activity: Activity?) :
    SingleOnSubscribe<Map<String, String>> {
    override fun subscribe(emitter: SingleEmitter<Map<String, String>>) {
        val orderInfo = RevenueAlipayService.toAliPayInfo(params)
        if (orderInfo == null || activity == null) {
            emitter.onSuccess(emptyMap())
            return
        }
        emitter.onSuccess(PayTask(activity).payV2(orderInfo, true))
    }
}

/** Alipay's resultStatus to the pay status: 9000 paid, 6001 cancelled, anything else failed. */
internal object PayStatusMapper : io.reactivex.functions.Function<Map<String, String>, Any> {
    override fun apply(result: Map<String, String>): Any {
        return when (RevenueAlipayService.parsePayResult(result).resultStatus) {
            "9000" -> RevenueAlipayService.PayStatus.PAY_SUCCESS
            "6001" -> RevenueAlipayService.PayStatus.PAY_CANCEL
            else -> RevenueAlipayService.PayStatus.PAY_FAIL
        }
    }
}
