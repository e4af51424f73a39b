package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookRackAdABTest;
import com.brilano.book.core.kinds.ad.BookRackAdABTestAImpl;
import com.brilano.book.core.kinds.ad.BookRackAdABTestBImpl;
import com.brilano.book.core.kinds.ad.BookRackAdABTestCImpl;
import com.brilano.book.core.kinds.ad.BookRackAdABTestDImpl;
import com.brilano.book.core.kinds.ad.BookRackAdABTestDefaultImpl;

/**
 * Maps experiment values to BookRackAdABTest implementations.
 */
public final class BookRackAdABTestWrapper
        extends IntKindWrapper<BookRackAdABTest> {
    public BookRackAdABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest mapped value and the 5 equals the number of mapIndex entries.
        // Change both whenever a variant is added.
        super(
            storage,
            "brilano_andr_13_book_rack_ad",
            0,
            defaultImpl,
            5,
            "书架有无广告实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Values and positions coincide, 0 to 4. Only value 0 selects the default implementation,
        // and 1 to 4 select A to D.
        mapIndex(0, 0, BookRackAdABTestDefaultImpl.class);
        mapIndex(1, 1, BookRackAdABTestAImpl.class);
        mapIndex(2, 2, BookRackAdABTestBImpl.class);
        mapIndex(3, 3, BookRackAdABTestCImpl.class);
        mapIndex(4, 4, BookRackAdABTestDImpl.class);
    }
}
