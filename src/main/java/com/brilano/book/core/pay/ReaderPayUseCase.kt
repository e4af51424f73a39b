/*
 * Runs one purchase as a chain: ask the chosen payment service for an order, hand that order to
 * the service's payment flow, then query the server for the final result and wrap it as a PayResp.
 * Progress is pushed to payStepSubject as each stage begins. The fetched order is kept in
 * orderInfo so later stages and outside callers can read it.
 */
package com.brilano.book.core.pay

import android.app.Activity
import android.text.TextUtils

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import tv.athena.klog.api.KLog

class ReaderPayUseCase : UseCase<ReaderPayUseCase.PayResp, ReaderPayUseCase.PayReq>(ThreadExecutor.IO, PostThread.UIThread) {

    companion object {
        const val TAG = "ReaderPayUseCase"
    }

    enum class PayStep {
        GET_ORDER,
        PAYING,
        CHECK_RESULT
    }

    /**
     * Set as soon as an order arrives, before its ID is checked, so after a failed run it may hold
     * an order with no ID.
     */
    var orderInfo: ReaderPayService.PayOrderInfo? = null

    /**
     * Starts at GET_ORDER and, being a BehaviorSubject, replays the latest step to new
     * subscribers; nothing here resets it back to GET_ORDER.
     */
    val payStepSubject: BehaviorSubject<PayStep> = BehaviorSubject.createDefault(PayStep.GET_ORDER)

    data class PayReq(val activity: Activity?, val goodsId: String, val payType: Int)

    data class PayResp(val code: Int)

    override fun buildObservable(params: PayReq): Observable<PayResp> {
        val service = selectService(params.payType)

        return service.requestOrderPay(params.goodsId, params.payType)
            .flatMap {
                KLog.info(TAG, it.toString())
                orderInfo = it

                // An empty or missing order ID ends the chain with GetOrderException before any
                // payment flow is started.
                if (TextUtils.isEmpty(orderInfo?.szOrderID)) {
                    return@flatMap Observable.error<ReaderPayService.PayStatus>(ReaderPayService.GetOrderException(Throwable("orderId is null")))
                }

                payStepSubject.onNext(PayStep.PAYING)
                return@flatMap service.sendPay(params.activity, it).toObservable()
            }.flatMap {
                KLog.info(TAG, "payStatus=$it")
                // 3: pay cancelled
                if (it == ReaderPayService.PayStatus.PAY_CANCEL)
                    return@flatMap Observable.just(3)
                payStepSubject.onNext(PayStep.CHECK_RESULT)
                return@flatMap service.queryPayResult2(orderInfo!!.szOrderID)
            }.map {
                KLog.info(TAG, "PayResp=$it")
                PayResp(it)
            }
    }

    // 1: WeChat, 2: Alipay, anything else falls back to WeChat
    private fun selectService(payType: Int): ReaderPayService {
        return if (1 == payType) {
            WechatPayService
        } else if (2 == payType) {
            AlipayService
        } else WechatPayService
    }

}
