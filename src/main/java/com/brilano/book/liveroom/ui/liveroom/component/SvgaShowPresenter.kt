package com.brilano.book.liveroom.ui.liveroom.component

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView

/** Presenter of the full-screen SVGA effect, which plays its source without a presenter's help. */
class SvgaShowPresenter : BasePresenter<MvpView>()
