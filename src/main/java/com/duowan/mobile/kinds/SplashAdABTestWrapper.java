/*
 * Resolves the splash ad experiment, keyed brilano_andr_13_splash_ad, from an integer 0 to 4 to
 * the default or the A to D SplashAdABTest implementation.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.brilano.book.core.kinds.ad.SplashAdABTestAImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestBImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestCImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestDImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestDefaultImpl;

public final class SplashAdABTestWrapper extends IntKindWrapper<SplashAdABTest> {
	
	public SplashAdABTestWrapper(KindStorage storage, Class kindClass) {
		// The 0 is the value mapped to SplashAdABTestDefaultImpl and the 5 is the number of
		// mappings. Both must change when a variant is added.
		super(storage, "brilano_andr_13_splash_ad", 0, kindClass, 5, "开屏有无广告实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, SplashAdABTestDefaultImpl.class);
		mapIndex(1, 1, SplashAdABTestAImpl.class);
		mapIndex(2, 2, SplashAdABTestBImpl.class);
		mapIndex(3, 3, SplashAdABTestCImpl.class);
		mapIndex(4, 4, SplashAdABTestDImpl.class);
	}
}
