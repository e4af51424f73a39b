/*
 * Holds a list of books of the same kind, tagged with a book id and a type number.
 */
package com.brilano.book.core.category

import android.support.annotation.Keep
import com.brilano.book.core.book.Book

@Keep
data class SameKindBookList(
        var szBookId: Int,
        var nType: Int,
        var aryBookList: List<Book>
)
