/*
 * Default variant (value 0) of the chapter-ad frequency experiment and the base of variants 1 to
 * 8; it sets or clears the page layout's ad callback from the page number and the configured
 * frequency.
 */
package com.brilano.book.core.kinds

import android.content.Context
import android.util.Log
import com.duowan.mobile.main.annotation.IntKindValue
import com.google.common.base.Optional
import com.brilano.book.model.domain.ChapterInfo
import com.brilano.book.readerengine.layout.PageLayout
import com.brilano.book.stroage.Dimension
import com.brilano.book.ui.book.advertise.ChapterAdInserter

@IntKindValue(0)
open class ReaderChapterAdFreqABTestDef: ReaderChapterAdFreqABTest() {

    override val name: String get() {
        return "章内广告频率实验 Default"
    }

    override fun insertAdIntoPage(factory: PageLayout, inPageNumber: Int, size: Dimension, context: Context, bookid : String, chapter: Optional<ChapterInfo>) {

        var frequency = getAdFrequency()

        // A frequency of 0 or less leaves the callback as it was.
        if(frequency > 0) {
            // Example: frequency 3 becomes 4, so inPageNumber 0, 4 and 8 get the inserter and 1 to
            // 3 get null.
            frequency += 1
            if (inPageNumber % frequency == 0) {
                factory.setCallback(ChapterAdInserter(size, context, bookid, chapter))
                // The chapter id is logged as null if chapter is absent.
                Log.i("ChapterAdTest","try insert ad in chapter:${chapter.orNull()?.chapterId}, inPageNumber:$inPageNumber")
            } else {
                factory.setCallback(null)
            }
        }

    }


}
