package com.brilano.book.core.adunion.cache

import android.view.View

import com.brilano.book.core.adunion.command.AdActionWrapper
import com.brilano.book.core.adunion.command.IAdAction
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdUseState

import tv.athena.klog.api.KLog

/**
 * 行为监控
 */
internal class WrappedAdAction(val data: AdCacheData, action: IAdAction) : AdActionWrapper(action) {
    override fun bindView(view: View): View? {
        KLog.debug(TAG, "wrapCommand_bindView{${data.shortString()}}")
        // Binding to a view marks the ad USING; recycleDispose leaves USING ads alone unless
        // forced or AdMob native.
        data.state = AdUseState.USING
        return super.bindView(view)
    }
}
