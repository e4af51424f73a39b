/*
 * Pairs a third-level category id with its list of books.
 */
package com.brilano.book.core.category

import android.support.annotation.Keep
import com.brilano.book.core.book.Book

@Keep
data class BookListByThirdTypeId(
        var nThrdTypeId: Int,
        var aryBookList: List<Book>
)
