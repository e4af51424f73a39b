package com.brilano.book.core.category

import android.support.annotation.Keep

/**
 * Third-level category: one tab of the third-type book list.
 */
@Keep
data class ThirdTypeCategoryItem(
        var nThrdTypeId: Int,
        var szThrdTypeName: String?,
        var bHot: Boolean
)
