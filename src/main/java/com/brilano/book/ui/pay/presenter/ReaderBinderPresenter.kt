/*
 * Runs the two steps of phone binding, first requesting an SMS code for a number and then binding
 * that number with the code, and reports each outcome to the bound ReaderBinderActivity. Each call
 * creates a new LoginBindPhoneUseCase tied to the activity's lifecycle. Errors become a failed
 * response of the same type, so the view gets a callback on failure as well as on success.
 */
package com.brilano.book.ui.pay.presenter

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.ui.pay.components.ReaderBinderActivity
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.belreria.auth.usecase.LoginBindPhoneUseCase

class ReaderBinderPresenter : LifecyclePresenter<ReaderBinderActivity>() {
        companion object {
        private const val TAG = "ReaderBinderPresenter"
    }
    /**
     * 获取短信验证码
     */
    fun getSms(mobile:String){
        val lbpuc = LoginBindPhoneUseCase()
        val param = LoginBindPhoneUseCase.BindPhoneParam(LoginBindPhoneUseCase.BindPhoneType.GET_SMS,mobile,"")
        // The view is cast to LifecycleProvider so the request follows the activity's lifecycle
        // events, and the SMS code argument is empty for this step.
        lbpuc.bindToActivity(view as LifecycleProvider<ActivityEvent>).execute(object :DisposableObserver<LoginBindPhoneUseCase.BindPhoneResp>(){
            override fun onComplete() {
            }

            override fun onNext(t: LoginBindPhoneUseCase.BindPhoneResp?) {
                handleSmsResult(t)
            }

            // Errors are logged and the view is notified with a failed result.
            override fun onError(e: Throwable) {
                KLog.error(TAG," getSms onError",e)
                handleSmsResult(LoginBindPhoneUseCase.BindPhoneResp(LoginBindPhoneUseCase.BindPhoneType.GET_SMS, false, null))
            }

        },param)
    }
    /**
     * 绑定手机号
     */
    fun binderMobile(mobile: String, smsCode: String) {
        val lbpuc = LoginBindPhoneUseCase()
        // Same flow as getSms, but with the BIND_PHONE type and the code the user entered.
        val param = LoginBindPhoneUseCase.BindPhoneParam(LoginBindPhoneUseCase.BindPhoneType.BIND_PHONE,mobile,smsCode)
        lbpuc.bindToActivity(view as LifecycleProvider<ActivityEvent>).execute(object : DisposableObserver<LoginBindPhoneUseCase.BindPhoneResp>() {
            override fun onComplete() {

            }

            override fun onNext(t: LoginBindPhoneUseCase.BindPhoneResp?) {
                handleBindResult(t)
            }

            override fun onError(e: Throwable?) {
                KLog.error(TAG," binderMobile onError",e)
                handleBindResult(LoginBindPhoneUseCase.BindPhoneResp(LoginBindPhoneUseCase.BindPhoneType.BIND_PHONE, false, null))
            }

        },param)
    }
    private fun handleBindResult(rsp: LoginBindPhoneUseCase.BindPhoneResp?){
        KLog.info(TAG, " binderMobile  rsp=$rsp")
        // Results that arrive after the view has detached are logged and then dropped.
        if (view != null) {
            view?.onBindResult(rsp)
        }
    }
    private fun handleSmsResult(rsp: LoginBindPhoneUseCase.BindPhoneResp?){
        KLog.info(TAG, " getSms  rsp=$rsp")
        if (view!=null){
            view?.onCodeSent(rsp)
        }

    }
}
