/*
 * Loads one voice home tab page by page and keeps its top voice-room module fresh. loadPage sets
 * pageId and asks from index 0. loadMore continues from nextIndex, which onPage advances by the
 * number of items each page yields. If the first page's first item is a RoomTemplate, it becomes
 * topModule; the timer started by startAutoRefresh refetches that module and hands the result to
 * the view at position 0. Every request runs on the IO scheduler, delivers on the main thread and
 * stops at the DESTROY event.
 */
package com.brilano.book.liveroom.ui.home.pages

import com.brilano.book.liveroom.core.aggregate.model.AggregatePage
import com.brilano.book.liveroom.core.aggregate.model.AudioRoomSourcePage
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage
import com.brilano.book.liveroom.core.module.model.Module
import com.brilano.book.liveroom.core.module.uimodel.RoomTemplate
import com.brilano.book.liveroom.core.voicehome.ModuleConverter
import com.brilano.book.liveroom.core.voicehome.VoiceHomePageApi
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog

/**
 * One tab of the voice home: a page of voice-room modules or of rooms, loaded PAGE_SIZE at a time.
 * While the page is on screen, a voice-room module at its top is refreshed every
 * AUTO_REFRESH_SECONDS.
 */
class RoomModulePresenter : BasePresenter<IRoomModulePageView>() {

    private val pageApi = VoiceHomePageApi.VoiceHomePageApiProvider.getInstance()
    private var pageId = -1
    /** Where the next page starts: the modules or rooms loaded so far. */
    private var nextIndex = 0L
    private var topModule: RoomTemplate? = null
    private var autoRefresh: Disposable? = null

    fun loadPage(pageId: Int) {
        this.pageId = pageId
        request(true)
    }

    /**
     * Called before loadPage, this requests page id -1.
     */
    fun loadMore() = request(false)

    /**
     * Does nothing until a page was loaded; after that it reloads the same page from index 0.
     */
    fun refreshVoiceTab() {
        if (pageId != -1) {
            loadPage(pageId)
        }
    }

    fun startAutoRefresh() {
        // A live timer is kept, so a second start does nothing. Once stopAutoRefresh disposes it,
        // the next start builds a new one.
        if (autoRefresh?.isDisposed == false) {
            return
        }
        // interval first fires after one period, so the first refresh comes 30 seconds after
        // start, not at once.
        autoRefresh = Observable.interval(AUTO_REFRESH_SECONDS, TimeUnit.SECONDS)
                .filter { topModule != null }
                .concatMap {
                    // topModule is read again on each tick, since a reload may have replaced or
                    // cleared it. concatMap runs one refresh at a time. A failed refresh is logged
                    // and becomes empty, so the error never reaches the timer and it keeps
                    // ticking.
                    topModule?.let { module ->
                        pageApi.reqModuleAutoRefreshData(module.baseModuleInfo.nModuleId.toString(), PAGE_SIZE.toString())
                                .doOnError { e -> KLog.error(TAG, "autoRefresh: pageId=$pageId", e) }
                                .onErrorResumeNext(Observable.empty())
                    } ?: Observable.empty()
                }
                .compose(bindUntilEvent<Module>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ module ->
                    if (module is RoomTemplate) {
                        // Only a RoomTemplate result replaces the top module; any other module
                        // type is dropped.
                        topModule = module
                        view?.replaceAutoRefreshData(0, listOf(module))
                    }
                }, { e -> KLog.error(TAG, "autoRefresh: pageId=$pageId", e) })
    }

    fun stopAutoRefresh() {
        autoRefresh?.dispose()
    }

    private fun request(firstPage: Boolean) {
        // The first page always starts at 0 and later pages at nextIndex, each asking for
        // PAGE_SIZE, which is 6.
        pageApi.reqPageInfo(pageId, if (firstPage) 0 else nextIndex, PAGE_SIZE)
                .compose(bindUntilEvent<AggregatePage>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page -> onPage(page, firstPage) }, { e ->
                    KLog.error(TAG, "request: pageId=$pageId, firstPage=$firstPage", e)
                    view?.onGetError(firstPage)
                })
    }

    private fun onPage(page: AggregatePage, firstPage: Boolean) {
        val items = itemsOf(page)
        if (firstPage) {
            // The index is reset, then advanced: a first page of 6 items sets it to 6, so loadMore
            // asks from 6, and 4 more items bring it to 10.
            nextIndex = 0
            topModule = items.firstOrNull() as? RoomTemplate
        }
        nextIndex += items.size
        when {
            // An empty later page appends nothing and leaves nextIndex unchanged; nothing signals
            // the end of the data.
            firstPage && items.isEmpty() -> view?.onNoData(true)
            firstPage -> view?.setPageDataList(items)
            else -> view?.appendPageDataList(items)
        }
    }

    /**
     * A modular page gives its modules; a room page its rooms, which the page's adapter binds by
     * their own class (AudioRoomBinder), so they travel in the module list unconverted.
     */
    @Suppress("UNCHECKED_CAST")
    private fun itemsOf(page: AggregatePage): List<Module> = when (page) {
        is ModulesPage -> ModuleConverter.convert(page.aryModule)
        is AudioRoomSourcePage -> page.arySource.orEmpty().flatMap { it.aryRoom.orEmpty() } as List<Module>
        else -> emptyList()
    }

    companion object {
        private const val TAG = "RoomModulePresenter"
        private const val PAGE_SIZE = 6L
        private const val AUTO_REFRESH_SECONDS = 30L
    }
}
