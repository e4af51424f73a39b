package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTest;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTestAImpl;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTestBImpl;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTestCImpl;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTestDImpl;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTestDefaultImpl;

/**
 * Maps experiment values to BookIntroduceAdABTest implementations.
 */
public final class BookIntroduceAdABTestWrapper
        extends IntKindWrapper<BookIntroduceAdABTest> {
    public BookIntroduceAdABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest value mapped below and the 5 equals the number of mapIndex
        // entries. Keep both in step with initializeIndex.
        super(
            storage,
            "brilano_andr_13_book_introduce_ad",
            0,
            defaultImpl,
            5,
            "书架介绍页有无广告实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Each value maps to the same position, 0 to 4. Value 0 selects the default implementation
        // and 1 to 4 select the A to D variants.
        mapIndex(0, 0, BookIntroduceAdABTestDefaultImpl.class);
        mapIndex(1, 1, BookIntroduceAdABTestAImpl.class);
        mapIndex(2, 2, BookIntroduceAdABTestBImpl.class);
        mapIndex(3, 3, BookIntroduceAdABTestCImpl.class);
        mapIndex(4, 4, BookIntroduceAdABTestDImpl.class);
    }
}
