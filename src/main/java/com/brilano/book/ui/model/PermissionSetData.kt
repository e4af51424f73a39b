package com.brilano.book.ui.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import tv.athena.annotation.ProguardKeepClass

/**
 * permission set data
 *
 * @property id Int
 * @property title String
 * @property desc String
 * @property isOpen Boolean
 */
@ProguardKeepClass
data class PermissionSetData(var id: Int = 0,
                             var title: String = "",
                             var desc: String = "",
                             var isOpen: Boolean = false) : MultiItemEntity {

    // 这里在MultiItemEntity接口实现
    override fun getItemType(): Int {
        // Every item reports type 0, so a multi-type adapter renders all rows with one layout.
        return 0
    }
}
