package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTest;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTestAImpl;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTestBImpl;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTestCImpl;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTestDImpl;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTestDefaultImpl;

/**
 * Maps experiment values to ChapterEndRecmdBookABTest implementations.
 */
public final class ChapterEndRecmdBookABTestWrapper
        extends IntKindWrapper<ChapterEndRecmdBookABTest> {
    public ChapterEndRecmdBookABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 0 equals the lowest value mapped below and the 5 equals the number of mapIndex
        // entries. Adding or removing a variant means changing both numbers.
        super(
            storage,
            "brilano_andr_chapter_end_recommend_book",
            0,
            defaultImpl,
            5,
            "章节结束有无推荐书籍实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Value and position are identical, 0 to 4. Value 0 selects the default implementation and
        // 1 to 4 select the A to D variants in that order.
        mapIndex(0, 0, ChapterEndRecmdBookABTestDefaultImpl.class);
        mapIndex(1, 1, ChapterEndRecmdBookABTestAImpl.class);
        mapIndex(2, 2, ChapterEndRecmdBookABTestBImpl.class);
        mapIndex(3, 3, ChapterEndRecmdBookABTestCImpl.class);
        mapIndex(4, 4, ChapterEndRecmdBookABTestDImpl.class);
    }
}
