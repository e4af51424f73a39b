package com.brilano.book.liveroom.ui.liveroom.component.base

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView

/** The confirm popup's presenter: the popup shows only what it is given. */
class PopupPresenter : BasePresenter<MvpView>()
