package com.brilano.book.liveroom.ui.home.binder

import android.support.v7.widget.RecyclerView
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet
import com.brilano.book.ui.common.viewbinder.IconSetViewBinder

/**
 * The voice home's icon set: the bookstore's with at most maxItems icons.
 */
class IconSetBinder(moduleId: Int, private val maxItems: Int) : IconSetViewBinder() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        (item as ModuleIconSet).setModelList(item.iconList.take(maxItems))
        super.onBindViewHolder(holder, item)
    }
}
