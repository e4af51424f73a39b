package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView

/**
 * Presenter of the "you cannot enter this room" dialog; the dialog only shows its text and closes
 * the room.
 */
open class BeKickedPresenter : BasePresenter<MvpView>()
