/*
 * Drives a purchase from the pre-pay screen. startPay checks that the chosen payment client is
 * installed, shows a paying state, runs ReaderPayUseCase with a request built from the activity
 * and goods id, and maps each result code or exception to a view state. onCreate must run first,
 * because it ties both use cases to the presenter's DESTROY event and subscribes to the pay steps
 * on the UI thread. The latest step is kept so onResume can clear the loading state, and reportPay
 * reuses the order info left by the pay use case.
 */
package com.brilano.book.ui.pay.presenter

import android.app.Activity
import android.os.Bundle
import com.brilano.book.core.pay.ReaderPayReportUseCase
import com.brilano.book.core.pay.ReaderPayService
import com.brilano.book.core.pay.ReaderPayUseCase
import com.brilano.book.core.pay.ReaderPayUseCase.PayReq
import com.brilano.book.core.pay.ReaderPayUseCase.PayResp
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.base.web.JsBus
import com.brilano.book.ui.pay.components.ReaderPrePayActivity
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.InstalledAppChecker
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog

/**
 * Mvp Presenter
 */


class ReaderPrePayPresenter : LifecyclePresenter<ReaderPrePayActivity>() {
    private var payUseCase = ReaderPayUseCase()
    private var payReportUseCase = ReaderPayReportUseCase()
    private var payStep: ReaderPayUseCase.PayStep? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payUseCase.setLifecycle(untilEvent(MvpPresenterEvent.DESTROY))
        payReportUseCase.setLifecycle(untilEvent(MvpPresenterEvent.DESTROY))
        observePayStep()
    }

    /**
     * Each step from payStepSubject is logged and stored, and reaching CHECK_RESULT also tells the
     * view that the VIP is being activated.
     */
    private fun observePayStep() {
        payUseCase.payStepSubject
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .observeOn(PostThread.UIThread.getScheduler())
            .subscribe(Consumer {
                KLog.debug(TAG, "step=$it")
                if (ReaderPayUseCase.PayStep.CHECK_RESULT == it) {
                    view?.showVipActivating()
                }
                payStep = it
            }, ErrorLogConsumer.instance)
    }

    companion object {
        private const val TAG = "ReaderPrePayPresenter"
        private val destroySignal = PublishSubject.create<Boolean>()
    }


    /**
     * param payType:支付类型
     * 1.微信支付
     * 2.支付宝支付
     */
    fun startPay(payType: Int, info: ReaderPayService.PayGoodsInfo?) {
        //先检查是不是安装了支付的客户端
        if (payType == 1) {
            KLog.info(TAG, "获取微信支付订单信息")
            if (!InstalledAppChecker.isWeChatInstalled()) {
                ToastUtils.showCenter("请安装微信客户端")
                return
            }
        } else  if (payType == 2) {
            KLog.info(TAG, "获取支付宝支付订单信息")
            if (!InstalledAppChecker.isAlipayInstalled()) {
                ToastUtils.showCenter("请安装支付宝客户端")
                return
            }
        }

        //显示正在加载
        view?.showPaying()
        //商品id
        var gs: PayReq?
        gs = if (info?.goodsId == null || info.goodsId!!.isEmpty() ) {
            PayReq((view as Activity), "", payType)
        } else {
            PayReq((view as Activity), info.goodsId!!, payType)
        }

        payUseCase.execute(object : DisposableObserver<PayResp>() {
            override fun onComplete() {
                KLog.info(TAG, "payUseCase onComplete view=${view}")
                view?.hideLoading()
            }

            override fun onNext(t: PayResp) {
                KLog.info(TAG, "payUseCase onNext t=${t}   view= ${view}")
                view?.hideLoading()
                // Code 3 shows the cancelled state, and 2 notifies the web bridge with the order
                // id and shows success. Codes 1 and 0 show the VIP error, while any other code
                // only hides the loading indicator.
                if (3 == t.code) {
                    //支付结果还在确认中
                    view?.showPayCancelled()
                } else if (2 == t.code) {
                    //通知jdbridge 支付成功了
                    JsBus.post(JsBus.JsBusBean("payResult", arrayOf(payUseCase.orderInfo?.szOrderID.toString()), null))
                    view?.showPaySuccess()
                } else if (1 == t.code) {
                    view?.showVipError()
                } else if (t.code == 0) {
                    view?.showVipError()
                }
            }

            override fun onError(e: Throwable?) {
                KLog.info(TAG, "payUseCase onError view=${view}")
                view?.hideLoading()
                // Exceptions other than these three pay-service types only hide the loading
                // indicator.
                if (e is ReaderPayService.GetOrderException) {
                    view?.showPayError()
                } else if (e is ReaderPayService.PayException) {

                    view?.showVipError()
                } else if (e is ReaderPayService.GetPayResultException) {
                    //拉起支付app，结束时的结果
                    view?.showVipError()
                }
            }

        }, gs)
    }


    override fun onResume() {
        super.onResume()
        // While the step is still PAYING, for example on returning from the external pay app, the
        // loading indicator is hidden.
        if (payStep == ReaderPayUseCase.PayStep.PAYING) {
            view?.hideLoading()
        }
    }

    /**
     * 充值结果上报
     */
    fun reportPay(type: Int, msg: String?) {
        KLog.info(TAG, "payReport ${payUseCase.orderInfo?.szOrderID}")
        // Nothing is reported without order info from an earlier startPay; otherwise the order id,
        // name and price are sent along with the given type and message.
        payUseCase.orderInfo?.let {
            val report = ReaderPayReportUseCase.PayReport(it.szOrderID, type, msg, it.szName, it.nPrice)
            payReportUseCase.execute(DefaultObserver<Any>(), report)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroySignal.onNext(true)
    }

}
