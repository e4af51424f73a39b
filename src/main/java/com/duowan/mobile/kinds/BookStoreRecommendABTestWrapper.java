package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTest;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTestA1;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTestA2;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTestB1;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTestB2;

/**
 * Maps experiment values to BookStoreRecommendABTest implementations.
 */
public final class BookStoreRecommendABTestWrapper
        extends IntKindWrapper<BookStoreRecommendABTest> {
    public BookStoreRecommendABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // Unlike the five-way wrappers, the 1 equals the lowest value mapped below and the 4
        // equals the number of mapIndex entries. No value 0 is mapped.
        super(
            storage,
            "brilano_andr_31_bookstore_recommend",
            1,
            defaultImpl,
            4,
            "书城算法推荐模块实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Values start at 1 while positions start at 0, so value n lands on position n-1, e.g.
        // value 3 on B1.
        mapIndex(1, 0, BookStoreRecommendABTestA1.class);
        mapIndex(2, 1, BookStoreRecommendABTestA2.class);
        mapIndex(3, 2, BookStoreRecommendABTestB1.class);
        mapIndex(4, 3, BookStoreRecommendABTestB2.class);
    }
}
