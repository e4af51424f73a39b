/*
 * Turns a list of first-level categories into an Observable that emits each item in list order, so
 * the items can be filtered one by one.
 */
package com.brilano.book.core.category

import io.reactivex.Observable
import io.reactivex.functions.Function

object FirstTypeFlattener: Function<List<FirstTypeCategoryItem>, Observable<FirstTypeCategoryItem>> {
    override fun apply(t: List<FirstTypeCategoryItem>): Observable<FirstTypeCategoryItem> {
        return flattenToItems(t)
    }

    fun flattenToItems(list: List<FirstTypeCategoryItem>) =
        Observable.fromIterable(list)
}
