package com.brilano.book.liveroom.ui.liveroom.component

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView

/** Presenter of a big emotion shown over a seat, which follows the room's seats itself. */
class EmotionShowPresenter : BasePresenter<MvpView>()
