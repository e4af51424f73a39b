/*
 * Callback given the last loaded chapter id to fetch later chapters.
 */
package com.brilano.book.ui.bookintro.dialog

interface GetNextData {
    fun nextData(chapterId:String)
}
