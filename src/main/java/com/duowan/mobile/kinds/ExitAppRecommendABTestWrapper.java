package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTest;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTestA1;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTestA2;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTestB1;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTestB2;

/**
 * Maps experiment values to ExitAppRecommendABTest implementations.
 */
public final class ExitAppRecommendABTestWrapper
        extends IntKindWrapper<ExitAppRecommendABTest> {
    public ExitAppRecommendABTestWrapper(
            KindStorage storage,
            Class defaultImpl
    ) {
        // The 1 equals the lowest value mapped below and the 4 equals the number of mapIndex
        // entries. Nothing is mapped for value 0.
        super(
            storage,
            "brilano_andr_31_exit_recommend",
            1,
            defaultImpl,
            4,
            "app退出推荐弹窗实验",
            "waireadandroid"
        );
    }

    @Override
    protected void initializeIndex() {
        // Values run 1 to 4 and positions 0 to 3, so value n lands on position n-1, e.g. value 2
        // on A2.
        mapIndex(1, 0, ExitAppRecommendABTestA1.class);
        mapIndex(2, 1, ExitAppRecommendABTestA2.class);
        mapIndex(3, 2, ExitAppRecommendABTestB1.class);
        mapIndex(4, 3, ExitAppRecommendABTestB2.class);
    }
}
