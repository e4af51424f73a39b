/*
 * Loads the voice home's top modules and tab list from page ids kept in the common config and
 * hands them to the view. Each request runs on the IO scheduler, delivers on the main thread and
 * is dropped at the presenter's DESTROY event. tabsRequested guards the tab request: it is set
 * before the request goes out and cleared after an error or an empty page, so a later call can
 * retry.
 */
package com.brilano.book.liveroom.ui.home

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage
import com.brilano.book.liveroom.core.aggregate.model.GroupPage
import com.brilano.book.liveroom.core.aggregate.model.ModulesPage
import com.brilano.book.liveroom.core.common.TabInfo
import com.brilano.book.liveroom.core.config.CommonConfigApi
import com.brilano.book.liveroom.core.voicehome.ModuleConverter
import com.brilano.book.liveroom.core.voicehome.VoiceHomePageApi
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.belreria.auth.api.ILoginService
import tv.belreria.auth.service.AuthService

/**
 * The voice home: its top modules (the configured modular page) and its tabs (the pages of the
 * configured page group), each tab a room page of its own.
 */
class VoiceHomePresenter : BasePresenter<IVoiceHomeView>() {

    private val pageApi = VoiceHomePageApi.VoiceHomePageApiProvider.getInstance()
    private val configApi = CommonConfigApi.CommonConfigProvider.getInstance()

    /** The view builds one page per tab, so the tabs are asked for until they come, then never again. */
    private var tabsRequested = false

    /**
     * Loading data loads only the tabs; the top modules are fetched separately through
     * loadTopModules.
     */
    fun loadData() = loadTabs()

    fun loadTopModules() {
        // A page that is not a ModulesPage passes a null module list to the converter, and the
        // view is still given the result.
        request(configApi.voiceHomeTopPageId).subscribe({ page ->
            view?.setTopModuleData(ModuleConverter.convert((page as? ModulesPage)?.aryModule))
            // Once the top modules arrive, the view is asked for room pager data, but only while
            // tabs have not yet been requested.
            if (!tabsRequested) {
                view?.reqRoomPagerData()
            }
        }, { e ->
            KLog.error(TAG, "loadTopModules", e)
            view?.onGetError(true)
        })
    }

    fun loadTabs() {
        if (tabsRequested) {
            return
        }
        // The flag is set before subscribing, so a second call while the first request is still in
        // flight returns at the guard.
        tabsRequested = true
        request(configApi.voiceHomeTabPageId).subscribe({ page ->
            val pages = (page as? GroupPage)?.aryPage.orEmpty()
            // A page that is not a GroupPage, or has a null list, counts as empty and lets the
            // tabs be asked for again.
            if (pages.isEmpty()) {
                tabsRequested = false
                view?.onNoData(true)
            } else {
                // A tab's position becomes its index, with both middle fields 0: the third page in
                // the group gives TabInfo(its page id, 2, 0, 0, its name).
                view?.setTabData(pages.mapIndexed { index, tab -> TabInfo(tab.nPageId, index, 0, 0, tab.szPageName) })
            }
        }, { e ->
            KLog.error(TAG, "loadTabs", e)
            tabsRequested = false
            view?.onGetError(true)
        })
    }

    /** Creating a room needs a certified account; the view asks for it first. */
    fun openRoom() {
        // Comparing with true makes an unknown (null) certify state count as uncertified.
        if (AuthService.certifyState != true) {
            view?.navToVerify()
        } else {
            ARouter.getInstance().build("/Voice/PrepareLive").navigation()
        }
    }

    fun navToLogin(context: Context) {
        // If no login service is registered, the safe call does nothing.
        Axis.getService(ILoginService::class.java)?.showLoginActivity(context)
    }

    private fun request(pageId: Int): Observable<AggregatePage> {
        return pageApi.reqPageInfo(pageId)
                .compose(bindUntilEvent<AggregatePage>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        private const val TAG = "VoiceHomePresenter"
    }
}
