/*
 * Models a chapter split into sentences, where each sentence has character offsets and tone
 * settings. Its properties have private setters, so outside code can only read them.
 */
package com.brilano.book.readerengine.tts

import android.support.annotation.Keep

@Keep
class TTSSplitInfo{

    var szNovelName : String? = null
        private set
    var chapter : objChapterName? = null
        private set
    var arySentenceList : List<SentenceBlock>? = null
        private set

    override fun toString(): String {
        return "TTSSplitInfo(szNovelName=$szNovelName, szChapterName=$chapter, arySentenceList=$arySentenceList)"
    }

    /**
     * True only when the sentence list is non-null and has at least one entry; the return inside
     * apply exits isValidate itself.
     */
    fun isValidate() : Boolean {
        arySentenceList?.apply {
            if (isNotEmpty()) {
                return true
            }
        }
        return false
    }

    @Keep
    data class SentenceBlock(val fltProbability: Int = 0, val szSentence : String? = null, val nBegin: Int = 0, val nEnd : Int = 0, val objTone: objTone) {

        /**
         * Uses a half-open range: with nBegin 10 and nEnd 20, offset 10 is inside and 20 is not.
         */
        fun contain(offset : Int) : Boolean {
            return nBegin <= offset  && offset < nEnd
        }

        /**
         * True once the offset reaches nEnd, so offset 20 is already past a block that ends at 20.
         */
        fun over(offset: Int) : Boolean {
            return offset >= nEnd
        }
    }

    @Keep
    data class objTone(val nPer: Int, val nPit: Int, val nSpd: Int, val nVol: Int)

    @Keep
    data class objChapterName(val szSentence: String?, val objTone: objTone)
}
