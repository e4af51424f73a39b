/*
 * Callback given the first loaded chapter id to fetch earlier chapters.
 */
package com.brilano.book.ui.bookintro.dialog

interface GetPreData {
    fun preData(chapterId:String)
}
