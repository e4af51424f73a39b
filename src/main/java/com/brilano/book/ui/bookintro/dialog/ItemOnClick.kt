/*
 * Receives the tapped row's chapter id, which is null before the row is bound.
 */
package com.brilano.book.ui.bookintro.dialog

interface ItemOnClick {
    fun onClick(chapterId:String?)
}
