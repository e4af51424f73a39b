/*
 * Holds one page of books in a third-level category, where bHasMore tells whether another page can
 * be fetched.
 */
package com.brilano.book.core.category

import android.support.annotation.Keep
import com.brilano.book.core.book.BaseBook

@Keep
data class BookPageInfo(
        /*三级分类id*/
        var nThrdTypeId: Int,
        var nBookSt: Int,
        /*当前页码*/
        var nCurrentPage: Int,
        /*是否有更多的*/
        var bHasMore: Boolean,
        /*这一页的book列表*/
        var aryBookList: List<BaseBook>
)
