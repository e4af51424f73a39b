/*
 * Resolves the search-page ad experiment, keyed brilano_andr_13_reader_search_ad, from an integer
 * value to one of five ReaderSearchAdABTest implementations.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTest;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTestAImpl;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTestBImpl;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTestCImpl;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTestDImpl;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTestDefaultImpl;

public final class ReaderSearchAdABTestWrapper extends IntKindWrapper<ReaderSearchAdABTest> {
	
	public ReaderSearchAdABTestWrapper(KindStorage storage, Class kindClass) {
		// The 0 selects ReaderSearchAdABTestDefaultImpl and the 5 equals the mapIndex count. For
		// example, value 3 resolves to ReaderSearchAdABTestCImpl at index 3.
		super(storage, "brilano_andr_13_reader_search_ad", 0, kindClass, 5, "搜索页有无广告实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderSearchAdABTestDefaultImpl.class);
		mapIndex(1, 1, ReaderSearchAdABTestAImpl.class);
		mapIndex(2, 2, ReaderSearchAdABTestBImpl.class);
		mapIndex(3, 3, ReaderSearchAdABTestCImpl.class);
		mapIndex(4, 4, ReaderSearchAdABTestDImpl.class);
	}
}
