/*
 * Maps the reader chapter ad position experiment's integer value to one of four implementations,
 * with 0 falling on ReaderChapterAdPosDefaultABTest.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest1;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest2;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest3;
import com.brilano.book.core.kinds.ReaderChapterAdPosDefaultABTest;

public final class ReaderChapterAdPosABTestWrapper extends IntKindWrapper<ReaderChapterAdPosABTest> {
	
	public ReaderChapterAdPosABTestWrapper(KindStorage storage, Class kindClass) {
		// The key keeps the shortened spelling ad_positi used in the registry, and 4 matches the
		// four mapIndex calls below.
		super(storage, "brilano_andr_13_reader_chapter_ad_positi", 0, kindClass, 4, "阅读器章内广告-广告位置实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderChapterAdPosDefaultABTest.class);
		mapIndex(1, 1, ReaderChapterAdPosABTest1.class);
		mapIndex(2, 2, ReaderChapterAdPosABTest2.class);
		mapIndex(3, 3, ReaderChapterAdPosABTest3.class);
	}
}
