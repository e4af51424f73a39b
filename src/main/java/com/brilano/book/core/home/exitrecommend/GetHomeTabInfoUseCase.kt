/*
 * Loads the home screen tab list as a use case whose work runs on the IO executor and whose
 * results are posted to the UI thread. buildObservable asks HomeNetApi for the tabs and converts
 * each entry with parseTabInfo. If that request fails, a local list built from the HomeTabId enum
 * takes its place.
 */
package com.brilano.book.core.home.exitrecommend

import com.brilano.book.core.home.HomeNetApi
import com.brilano.book.core.home.HomeTabId
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.common.TabInfo
import com.brilano.book.repository.executor.PostExecutionThread
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import tv.athena.klog.api.KLog

class GetHomeTabInfoUseCase : UseCase<List<TabInfo>, Void?>(
    ThreadExecutor.IO,
    PostThread.UIThread as PostExecutionThread
) {

    companion object {

    }

    private var homeNetApi: HomeNetApi =
        ReaderNetServices.getService(HomeNetApi::class.java)

    override fun buildObservable(params: Void?): Observable<List<TabInfo>> {
        return homeNetApi.reqTabInfoList().map<List<TabInfo>> { baseResponse ->
            val list: MutableList<TabInfo> = ArrayList()
            // A null data field gives an empty list rather than an error, so the default tabs are
            // not used in that case.
            if (null != baseResponse.data) {
                for (item in baseResponse.data!!) {
                    val info: TabInfo = item.parseTabInfo()
                    list.add(info)
                }
            }
            KLog.info(
                "GetHomeTabInfoUseCase", "execute: onSuccess：$list"
            )
            list
        }.onErrorReturn {
            KLog.info("GetHomeTabInfoUseCase", "execute: onError: buildDefaultTabInfos")
            // Any error resolves to a list and never reaches onError; the default list is built a
            // second time to produce the returned value.
            if (buildDefaultTabs().isNullOrEmpty()) mutableListOf() else buildDefaultTabs()
        }
    }


    /**
     * Builds one TabInfo per HomeTabId constant, in the enum's declaration order.
     */
    private fun buildDefaultTabs(): List<TabInfo> {
        val list: MutableList<TabInfo> = ArrayList()
        for (tabInfo in HomeTabId.values()) {
            list.add(
                TabInfo(
                    tabInfo.tabId,
                    tabInfo.tabShowIndex,
                    tabInfo.iconNormal,
                    tabInfo.iconSelected,
                    tabInfo.tabName,
                    tabInfo.pagePath
                )
            )
        }
        return list
    }


}
