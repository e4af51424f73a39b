/*
 * Handles taps on account-security menu entries and shows the phone binding and verification
 * state. handleMenuItem navigates through ARouter when the item carries a non-empty router path,
 * and otherwise dispatches on the menu key, sending logged-out users to login. getDisposables
 * starts a VerifyResultUseCase query bound to the view, and each emitted result is pushed back to
 * the view's two update methods.
 */
package com.brilano.book.ui.personal.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.NavigationUtils
import com.brilano.book.component.ComponentManager
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResult
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.component.AccountSafeActivity
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

class AccountSafePresenter : LifecyclePresenter<AccountSafeActivity>() {

    @SuppressLint("CheckResult")
    fun handleMenuItem(position: Int, item: PersonalMenuData?) {
        // A router path takes priority over the menu key: the key-based branch runs only when
        // routerData is null or its path is empty.
        var routerData = item?.routerData
        if (null != routerData && !TextUtils.isEmpty(routerData.routerPath)) {
            // The bundle is attached only when present, so items without extras still navigate.
            if (null != routerData.bundle) {
                ARouter.getInstance().build(routerData.routerPath).with(routerData.bundle).navigation()
            } else {
                ARouter.getInstance().build(routerData.routerPath).navigation()
            }
        } else {
            // A null item or an unmatched key falls through with no action.
            when (item?.menuKey) {
                Menu.MOBILE_BINDER.key -> {
                    // Users who are already verified get no navigation from this entry at all.
                    if (!VerifyResultUseCase.isVerified()) {
                        if (AuthService.isUserLoggedIn) {
                            //引导手机绑定
                            ARouter.getInstance().build("/Binder/BinderPhone").navigation()
                        } else{
                            NavigationUtils.startLoginActivity(view)
                        }
                    }
                }

                Menu.VERIFIED.key -> {     //真人认证
                    if(AuthService.isUserLoggedIn){
                        // If the view or its context is gone nothing happens; otherwise the
                        // LiveRoomBaseTask component is initialised with that context.
                        view?.context()?.let {
                    ComponentManager.getInstance().get(LiveRoomBaseTask::class.java).onInit(it)
                        }
                    }
                    else{
                        view?.context()?.let {
                            NavigationUtils.startLoginActivity(it)
                        }
                    }

                }
            }
        }
    }

    fun getDisposables() {
        disposeAll()
    }

    // Queries the phone binding and verification state and shows it on the view
    private fun disposeAll() {
        KLog.debug(TAG, " $TAG")
        // The use case is bound to the current view before execute is called.
        VerifyResultUseCase().bindToActivity(view)
            .execute(object : DisposableObserver<VerifyResult?>() {
                // A null result is forwarded too and reaches the view as null phone and verified
                // values.
                override fun onNext(t: VerifyResult?) {
                    handleVerifyResult(t)
                }

                override fun onComplete() {

                }

                // Errors are only logged, so the view keeps whatever state it showed before.
                override fun onError(e: Throwable?) {
                    KLog.error(TAG, "queryMobileBinder", e)
                }

            }, null)
    }

    private fun handleVerifyResult(result: VerifyResult?) {
        view?.updateMobileBindState(result?.phone)
        view?.updateVerifiedState(result?.verified)
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.info(TAG, "onDestroy")
    }

    companion object {
        const val TAG = "AccountSafePresenter"
    }
}
