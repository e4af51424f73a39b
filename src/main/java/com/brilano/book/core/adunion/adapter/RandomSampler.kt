/*
 * Picks count books at random with replacement, so the result can repeat books; its size equals
 * count when count is positive, and it is empty otherwise.
 */
package com.brilano.book.core.adunion.adapter

import com.brilano.book.core.adunion.sdk.ReaderAdLoader
import io.reactivex.functions.Function
import java.util.Random

class RandomSampler(private val count: Int):
    Function<List<ReaderAdLoader.AdBookInfo>, List<ReaderAdLoader.AdBookInfo>> {

    override fun apply(t: List<ReaderAdLoader.AdBookInfo>): List<ReaderAdLoader.AdBookInfo> {
        return sampleAds(t)
    }

    private fun sampleAds(books: List<ReaderAdLoader.AdBookInfo>):List<ReaderAdLoader.AdBookInfo>{
        return mutableListOf<ReaderAdLoader.AdBookInfo>().apply {
            for (i in 0 until count){
                // Random.nextInt rejects a zero bound, so books must be non-empty whenever count
                // is positive.
                add(books[Random().nextInt(books.size)])
            }
        }
    }

}
