/*
 * Holds a top-level category with its second-level categories, and that list may be null.
 */
package com.brilano.book.core.category

import android.support.annotation.Keep

@Keep
data class FirstTypeCategoryItem(
        var nFstTypeId: Int,
        var szFstTypeName: String?,
        var arySndTypeData: List<SecondTypeCategoryItem>?
)
