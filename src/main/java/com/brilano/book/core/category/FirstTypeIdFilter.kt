/*
 * A predicate that keeps only first-level items whose nFstTypeId equals the id given at
 * construction.
 */
package com.brilano.book.core.category

import io.reactivex.functions.Predicate

class FirstTypeIdFilter(private val id: Int): Predicate<FirstTypeCategoryItem> {
    override fun test(t: FirstTypeCategoryItem): Boolean {
        return matchesId(t)
    }

    fun matchesId(item: FirstTypeCategoryItem) = item.nFstTypeId == id
}
