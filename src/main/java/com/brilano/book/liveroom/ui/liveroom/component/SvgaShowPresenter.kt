package com.brilano.book.liveroom.ui.liveroom.component

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView

/** The full-screen SVGA popup's presenter: the popup plays only the source it is given. */
class SvgaShowPresenter : BasePresenter<MvpView>()
