/*
 * Loads the watch history for the record list. The locally stored visits, a map from channel id to
 * visit time, give the ids to ask the server about. The server's room details are then stamped
 * with those times, sorted and handed to the view. The request ends at the presenter's DESTROY
 * event, so a late reply reaches no view.
 */
package com.brilano.book.liveroom.ui.home.record

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.liveroom.record.RecentUpTimeComparator
import com.brilano.book.liveroom.core.liveroom.record.RecordItem
import com.brilano.book.liveroom.core.liveroom.record.WatchRecordStore
import com.brilano.book.liveroom.core.voicehome.VoiceHomePageNetApi
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/**
 * The rooms visited on this device, the latest visit first, with each room's current details from
 * the server.
 */
class WatchRecordPresenter : BasePresenter<IWatchRecordView>() {

    private val netApi = ReaderNetServices.getService(VoiceHomePageNetApi::class.java)

    fun loadWatchRecordList() {
        val visits = WatchRecordStore.visits()
        // With no stored visits, no request is made and the view shows its empty state.
        if (visits.isEmpty()) {
            view?.onNoData()
            return
        }
        // The ids go as one comma-joined string, e.g. "12,7" for two stored rooms. Rooms the
        // server leaves out of its reply do not appear in the list.
        netApi.reqRoomRecordDetailInfo(visits.keys.joinToString(","))
                .compose(bindUntilEvent<ApiResponse<List<RecordItem>>>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val items = response.data.orEmpty().map { item ->
                        item.recentUpTime = visits[item.nChannelID] ?: 0L
                        // A returned room with no stored visit gets time 0. A null data list gives
                        // an empty list, which goes to setWatchRecordList rather than onNoData.
                        Pair(item.nChannelID, item)
                    }
                    view?.setWatchRecordList(items.sortedWith(RecentUpTimeComparator()).map { it.second })
                }, { e ->
                    KLog.error(TAG, "loadWatchRecordList", e)
                    // Any request failure is logged, and the view shows its error state.
                    view?.onGetError()
                })
    }

    /**
     * Refreshing reads the store again and repeats the whole request.
     */
    fun refreshWatchRecordList() = loadWatchRecordList()

    companion object {
        private const val TAG = "WatchRecordPresenter"
    }
}
