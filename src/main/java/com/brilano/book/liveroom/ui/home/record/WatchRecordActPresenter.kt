package com.brilano.book.liveroom.ui.home.record

import com.brilano.book.mvp.presenter.BasePresenter

/** The watch-record screen only hosts its fragment, which has the presenter that loads. */
class WatchRecordActPresenter : BasePresenter<IWatchRecordActView>()
