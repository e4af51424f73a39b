/*
 * Handles a failed payment stream by logging the throwable under the service tag, then reporting
 * code -1 to the callback.
 */
package com.yy.mobile.framework.revenuesdk.payapi.alipay

import com.yy.mobile.framework.revenuesdk.baseapi.log.Logger
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.message.PayCallbackInfo

import io.reactivex.functions.Consumer

internal class PayErrorConsumer(private val callback: IPayCallback<PayCallbackInfo>?):Consumer<Any?> {
    override fun accept(t: Any?) {
       dispatchError(t as Throwable)
    }
    fun dispatchError(t: Throwable){
        Logger.error("RevenueAlipayService", "sendPay " + t.message, t)
        // A null callback skips reporting, but the error is still logged.
        callback?.onFail(-1, "支付异常")
    }
}
