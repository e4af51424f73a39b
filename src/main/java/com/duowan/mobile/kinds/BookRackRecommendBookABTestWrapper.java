package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTest;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTestAImpl;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTestBImpl;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTestCImpl;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTestDImpl;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTestDefaultImpl;

/**
 * Maps experiment values to BookRackRecommendBookABTest implementations.
 */
public final class BookRackRecommendBookABTestWrapper
        extends IntKindWrapper<BookRackRecommendBookABTest> {
    public BookRackRecommendBookABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest value mapped below and the 5 equals the number of mapIndex
        // entries. Change them together with initializeIndex when variants change.
        super(
            storage,
            "brilano_andr_31_bookshelf_recommend",
            0,
            defaultImpl,
            5,
            "书架推荐位实验需求",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Each value maps to the same position, 0 to 4. Value 0 selects the default implementation
        // and 1 to 4 select the A to D variants in order.
        mapIndex(0, 0, BookRackRecommendBookABTestDefaultImpl.class);
        mapIndex(1, 1, BookRackRecommendBookABTestAImpl.class);
        mapIndex(2, 2, BookRackRecommendBookABTestBImpl.class);
        mapIndex(3, 3, BookRackRecommendBookABTestCImpl.class);
        mapIndex(4, 4, BookRackRecommendBookABTestDImpl.class);
    }
}
