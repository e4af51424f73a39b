/*
 * Maps the reader lock-chapter experiment, keyed brilano_andr_32_read_locked_by_video, from
 * integer 0, 1 or 2 to the default, A or B implementation.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ReaderLockChapterABTest;
import com.brilano.book.core.kinds.ad.ReaderLockChapterABTestDefaultImpl;
import com.brilano.book.core.kinds.ad.ReaderLockChapterAImpl;
import com.brilano.book.core.kinds.ad.ReaderLockChapterBImpl;

public final class ReaderLockChapterABTestWrapper extends IntKindWrapper<ReaderLockChapterABTest> {
	
	public ReaderLockChapterABTestWrapper(KindStorage storage, Class kindClass) {
		// The 3 equals the number of mapIndex calls below. The A and B classes lack the ABTest
		// infix that the default class has, so go by the imports when adding a variant.
		super(storage, "brilano_andr_32_read_locked_by_video", 0, kindClass, 3, "阅读器锁章逻辑", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderLockChapterABTestDefaultImpl.class);
		mapIndex(1, 1, ReaderLockChapterAImpl.class);
		mapIndex(2, 2, ReaderLockChapterBImpl.class);
	}
}
