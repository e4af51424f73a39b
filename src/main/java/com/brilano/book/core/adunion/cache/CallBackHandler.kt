/*
 * Marks an ad USED on its first show, click or destroy event, then disposes and drops the ad's
 * entry in the shared cacheDisposes map. Events of any other type leave the ad and its
 * subscription untouched.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.cache.AdUnionDataRepos.cacheDisposes
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdUseState
import com.brilano.book.utils.DisposableUtils

import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

/**
 * 回调处理
 */
internal class CallBackHandler(val data: AdCacheData) : Consumer<AdInfoCallBack> {
    override fun accept(it: AdInfoCallBack) {
        KLog.debug(TAG, "wrapCommand_callBackSubject{$it}")
        if (it.event == AdInfoCallBackEvent.AD_SHOW || it.event == AdInfoCallBackEvent.AD_CLICK || it.event == AdInfoCallBackEvent.AD_DESTROY) {
            data.state = AdUseState.USED
            // If recycleDispose has already removed the entry, only the state changes.
            if (cacheDisposes.containsKey(data.id)) {
                val disposable = cacheDisposes[data.id]?.disposable
                DisposableUtils.dispose(disposable)
                /** 尝试在列表中找到并清理无用的对象 */
                KLog.info(TAG, "wrapCommand_dispose{${data.shortString()}}")
                // With the entry gone, a later bindDisposables for the same id would wrap the
                // action again and subscribe a second time.
                cacheDisposes.remove(data.id)
            }
        }
    }
}
