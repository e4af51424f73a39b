/*
 * Returns a second-level item's third-level list, or a new empty mutable list when that is null,
 * so no error is raised.
 */
package com.brilano.book.core.category

import io.reactivex.functions.Function

object ThirdTypeListExtractor: Function<SecondTypeCategoryItem, List<ThirdTypeCategoryItem>> {
    override fun apply(t: SecondTypeCategoryItem): List<ThirdTypeCategoryItem> {
        return extractThirdTypes(t)
    }

    fun extractThirdTypes(item: SecondTypeCategoryItem) =
            if (item.aryThrdTypeData != null) item.aryThrdTypeData!! else mutableListOf()
}
