/*
 * Builds a first-level item from a database row's catId and ctName. The second-level list is
 * passed as null, so database items carry no children.
 */
package com.brilano.book.core.category

import com.brilano.book.core.db.entity.TbBookCategory
import io.reactivex.functions.Function

object FirstTypeMapper: Function<TbBookCategory, FirstTypeCategoryItem> {
    override fun apply(t: TbBookCategory): FirstTypeCategoryItem {
        return toFirstTypeItem(t)
    }

    fun toFirstTypeItem(category: TbBookCategory) =
        FirstTypeCategoryItem(category.catId, category.ctName, null)
}
