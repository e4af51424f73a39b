package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import tv.athena.core.axis.Axis
import tv.belreria.auth.api.ILoginService
import tv.athena.util.AppContext

/** Presenter of the room's sign-in popup: both choices open the app's login screen. */
class LiveRoomUserLoginPresenter : BasePresenter<MvpView>() {
    fun loginByPhone() {
        Axis.getService(ILoginService::class.java)?.showLoginActivity(view?.context() ?: AppContext.getContext())
    }

    fun loginByWechat() {
        loginByPhone()
    }
}
