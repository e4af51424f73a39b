/*
 * Sends a payment-failure report as a use case. The PayReport given to the UseCase base is passed
 * field by field to ReaderPayService.reportPayFail2. The base runs the returned observable on the
 * IO executor and delivers it on the UI thread.
 */
package com.brilano.book.core.pay

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import tv.athena.annotation.ProguardKeepClass

class ReaderPayReportUseCase : UseCase<Any, ReaderPayReportUseCase.PayReport> (ThreadExecutor.IO, PostThread.UIThread) {


    @ProguardKeepClass
    data class PayReport(
        var orderId: String,
        var payType: Int,
        var goodsId: String?,
        var goodsName: String?,
        var price: Float = 0.0f
    )

    /**
     * Argument order differs from PayReport: payType goes third, after goodsId, so match arguments
     * by name when editing.
     */
    override fun buildObservable(params: PayReport): Observable<Any> {
        return ReaderPayService.reportPayFail2(
            params.orderId,
            params.goodsId,
            params.payType,
            params.goodsName,
            params.price
        )
    }
}
