/*
 * Turns the final PayStatus of a payment into one callback result: success carries the request ID,
 * cancel reports -2, and every other status, null included, reports -1.
 */
package com.yy.mobile.framework.revenuesdk.payapi.alipay

import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.message.PayCallbackInfo

import io.reactivex.functions.Consumer

import com.yy.mobile.framework.revenuesdk.payapi.alipay.RevenueAlipayService.PayStatus

internal class PayStatusConsumer(private val callback: IPayCallback<PayCallbackInfo>?,private val requestId:Long):Consumer<Any?> {
    override fun accept(t: Any?) {
        dispatchStatus(t as PayStatus?)
    }

    fun dispatchStatus(payStatus: PayStatus?) {
        when (payStatus) {
            // The early returns keep success and cancel from also reaching the generic failure
            // call below.
            PayStatus.PAY_SUCCESS ->     {callback?.onSuccess(PayCallbackInfo("", "", requestId));return}
            PayStatus.PAY_CANCEL ->  { callback?.onFail(-2, "取消支付");return}
                else ->{}
        }
        callback?.onFail(-1,"支付异常")
    }
}
