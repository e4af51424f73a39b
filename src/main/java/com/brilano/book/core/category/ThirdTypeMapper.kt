/*
 * Builds a third-level item from a database row's catId and ctName. isHotSpot counts as true only
 * when it equals 1, so 0 and 2 both give false.
 */
package com.brilano.book.core.category

import com.brilano.book.core.db.entity.TbBookCategory
import io.reactivex.functions.Function

object ThirdTypeMapper: Function<TbBookCategory, ThirdTypeCategoryItem> {
    override fun apply(t: TbBookCategory): ThirdTypeCategoryItem {
        return toThirdTypeItem(t)
    }


    fun toThirdTypeItem(category: TbBookCategory): ThirdTypeCategoryItem{
        return ThirdTypeCategoryItem(
                category.catId,
                category.ctName,
                category.isHotSpot == 1
        )
    }
}
