package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookChapterEndABTestDefaultImpl;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTest;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTestAImpl;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTestBImpl;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTestCImpl;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTestDImpl;

/**
 * Maps experiment values to BookChapterEndAdABTest implementations.
 */
public final class BookChapterEndAdABTestWrapper
        extends IntKindWrapper<BookChapterEndAdABTest> {
    public BookChapterEndAdABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest value mapped below and the 5 equals the number of mapIndex
        // entries. Change them together with initializeIndex.
        super(
            storage,
            "brilano_andr_13_book_chapter_end_ad",
            0,
            defaultImpl,
            5,
            "章节结束有无广告实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Value and position are identical here, 0 to 4. Value 0 selects the default
        // implementation and 1 to 4 select the A to D variants.
        mapIndex(0, 0, BookChapterEndABTestDefaultImpl.class);
        mapIndex(1, 1, BookChapterEndAdABTestAImpl.class);
        mapIndex(2, 2, BookChapterEndAdABTestBImpl.class);
        mapIndex(3, 3, BookChapterEndAdABTestCImpl.class);
        mapIndex(4, 4, BookChapterEndAdABTestDImpl.class);
    }
}
