/*
 * Marker view contract for the watch-record activity, adding nothing to MvpView.
 */
package com.brilano.book.liveroom.ui.home.record

import com.brilano.book.mvp.view.MvpView

interface IWatchRecordActView : MvpView {

}
