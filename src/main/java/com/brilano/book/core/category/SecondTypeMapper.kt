/*
 * Builds a second-level item from a database row's id, name, image URL and description. isHotSpot
 * becomes true only when it equals 1, and null is passed as the last constructor argument.
 */
package com.brilano.book.core.category

import com.brilano.book.core.db.entity.TbBookCategory
import io.reactivex.functions.Function

object SecondTypeMapper: Function<TbBookCategory, SecondTypeCategoryItem> {
    override fun apply(t: TbBookCategory): SecondTypeCategoryItem {
        return toSecondTypeItem(t)
    }


    fun toSecondTypeItem(category: TbBookCategory): SecondTypeCategoryItem{
        return SecondTypeCategoryItem(category.catId,
            category.ctName,
            category.ctImageUrl,
            category.ctDescription,
        category.isHotSpot == 1,
        null
        )
    }
}
