/*
 * Holds one personal-menu list entry for a multi-type adapter; its mutable type field doubles as
 * the item view type, and an optional nested object carries a route path plus a Bundle.
 */
package com.brilano.book.ui.model

import android.os.Bundle
import com.chad.library.adapter.base.entity.MultiItemEntity
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class PersonalMenuData(
        var menuKey: String = "default",
        var imageDrawable: Int = -1,
        var imageUrl: String = "",
        var title: String = "",
        var desc: String = "",
        var hasEntry: Boolean = false,
        var hasRedDot: Boolean = false,
        var routerData: ARouterData? = null,
        var type: Int = 0
) : MultiItemEntity {
    @ProguardKeepClass
    data class ARouterData(
            var routerPath: String = "",
            var bundle: Bundle? = null
    )

    /**
     * Returns type as-is, so every entry shares view type 0 unless type is set.
     */
    override fun getItemType(): Int {
        return type
    }
}
