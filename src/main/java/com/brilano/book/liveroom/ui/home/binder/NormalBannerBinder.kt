package com.brilano.book.liveroom.ui.home.binder

import android.support.v7.widget.RecyclerView
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter
import com.brilano.book.ui.common.viewbinder.NormalBannerViewBinder

/**
 * The voice home's top banner: the bookstore's banner with at most maxItems pages, paging only
 * while the voice home is visible.
 */
class NormalBannerBinder(moduleId: Int, private val maxItems: Int) : NormalBannerViewBinder() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        (item as ModuleNormalBanner).setBanners(item.normalBanners.take(maxItems))
        super.onBindViewHolder(holder, item)
    }

    fun onVisibilityChanged(visible: Boolean) {
        (adapter as? ReadMultiTypeAdapter)?.notifyHostStateChange(visible)
    }
}
