/*
 * Maps the reading-time ad reminder experiment's integer value to one of four implementations: 0
 * goes to the default class, and 1 to 3 go to the A, B and C classes.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxABTest;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxABTestDefaultImpl;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxAImpl;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxBImpl;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxCImpl;

public final class ReaderNotifyRelaxABTestWrapper extends IntKindWrapper<ReaderNotifyRelaxABTest> {
	
	public ReaderNotifyRelaxABTestWrapper(KindStorage storage, Class kindClass) {
		// The key read_ads_remind differs from the class name ReaderNotifyRelax, and the registry
		// pairs them by this key. The 4 matches the mappings below.
		super(storage, "brilano_andr_32_read_ads_remind", 0, kindClass, 4, "阅读器阅读时长提醒看广告", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderNotifyRelaxABTestDefaultImpl.class);
		mapIndex(1, 1, ReaderNotifyRelaxAImpl.class);
		mapIndex(2, 2, ReaderNotifyRelaxBImpl.class);
		mapIndex(3, 3, ReaderNotifyRelaxCImpl.class);
	}
}
