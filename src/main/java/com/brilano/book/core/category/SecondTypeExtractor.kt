/*
 * Returns a first-level item's second-level list. A null list throws NullPointerException, which
 * ends the stream with an error.
 */
package com.brilano.book.core.category

import io.reactivex.functions.Function

object SecondTypeExtractor: Function<FirstTypeCategoryItem, List<SecondTypeCategoryItem>> {
    override fun apply(t: FirstTypeCategoryItem): List<SecondTypeCategoryItem> {
        return extractSecondTypes(t)
    }

    fun extractSecondTypes(item: FirstTypeCategoryItem) =
        item.arySndTypeData!!
}
