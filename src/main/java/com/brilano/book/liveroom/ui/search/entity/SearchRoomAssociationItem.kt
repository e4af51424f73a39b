/*
 * Holds an author, a string book ID, an integer type and a book name.
 */
package com.brilano.book.liveroom.ui.search.entity

import com.brilano.book.ui.utils.DontProguardClass

/**
 * Marked with DontProguardClass rather than Keep.
 */
@DontProguardClass
data class SearchRoomAssociationItem(var szAuthor: String,
                                     var szBookID: String,
                                     var nType: Int,
                                     var szBookName: String)
