/*
 * Binds the third-type ad experiment to the int kind machinery: its key, default group 0 and the
 * implementation class for each group.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTest;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTestAImpl;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTestBImpl;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTestCImpl;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTestDImpl;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTestDefaultImpl;

/**
 * Five variants, values 0 to 4 at equal indices, as the @IntKindValue of each implementation says.
 */
public final class ThirdTypeAdABTestWrapper extends IntKindWrapper<ThirdTypeAdABTest> {

	public ThirdTypeAdABTestWrapper(KindStorage storage, Class kindClass) {
		// Arguments in order are key, default group, kind class, group count, display name and
		// module; the settings screen groups rows by the module.
		super(storage, "brilano_andr_13_third_types_ad", 0, kindClass, 5, "三级分类页面有无广告实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		// Group 0 is also the fallback for a stored value that maps to no class.
		mapIndex(0, 0, ThirdTypeAdABTestDefaultImpl.class);
		mapIndex(1, 1, ThirdTypeAdABTestAImpl.class);
		mapIndex(2, 2, ThirdTypeAdABTestBImpl.class);
		mapIndex(3, 3, ThirdTypeAdABTestCImpl.class);
		mapIndex(4, 4, ThirdTypeAdABTestDImpl.class);
	}
}
