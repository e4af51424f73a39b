package com.brilano.book.core.category

import android.support.annotation.Keep

/**
 * Second-level category with its third-level items (sent by /bookclassify/getThrdTypeData; null in
 * the first-and-second-level list and in the database copy).
 */
@Keep
data class SecondTypeCategoryItem(
        var nSndTypeId: Int,
        var szSndTypeName: String?,
        var szSndTypeIcon: String?,
        var szThrdData: String?,
        var bHot: Boolean,
        var aryThrdTypeData: List<ThirdTypeCategoryItem>?
)
