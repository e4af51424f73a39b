package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopABTestDefaultImpl;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTest;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTestAImpl;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTestBImpl;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTestCImpl;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTestDImpl;

/**
 * Maps experiment values to BookIntroCatalogPopAdABTest implementations.
 */
public final class BookIntroCatalogPopAdABTestWrapper
        extends IntKindWrapper<BookIntroCatalogPopAdABTest> {
    public BookIntroCatalogPopAdABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest value mapped below and the 5 equals the number of mapIndex
        // entries. Adding or removing a variant means changing both.
        super(
            storage,
            "brilano_andr_13_book_intro_catalog_ad",
            0,
            defaultImpl,
            5,
            "书籍介绍页目录弹窗有无广告实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Value and position match, 0 to 4. The default class is named
        // BookIntroCatalogPopABTestDefaultImpl, without "Ad", unlike the four variants.
        mapIndex(0, 0, BookIntroCatalogPopABTestDefaultImpl.class);
        mapIndex(1, 1, BookIntroCatalogPopAdABTestAImpl.class);
        mapIndex(2, 2, BookIntroCatalogPopAdABTestBImpl.class);
        mapIndex(3, 3, BookIntroCatalogPopAdABTestCImpl.class);
        mapIndex(4, 4, BookIntroCatalogPopAdABTestDImpl.class);
    }
}
