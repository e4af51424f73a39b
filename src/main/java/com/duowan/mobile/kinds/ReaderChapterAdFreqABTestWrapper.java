/*
 * Resolves the in-reader chapter ad frequency experiment from an integer value to one of nine
 * implementations. The Def class takes 0, and each numbered class 1 through 8 takes the value of
 * the same number.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest1;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest2;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest3;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest4;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest5;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest6;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest7;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest8;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTestDef;

public final class ReaderChapterAdFreqABTestWrapper extends IntKindWrapper<ReaderChapterAdFreqABTest> {
	
	public ReaderChapterAdFreqABTestWrapper(KindStorage storage, Class kindClass) {
		// The key must match the one registered in KindMapSyringe$$waireadandroid$$app. The 9 is
		// the count of mappings in initializeIndex, and 0 selects ReaderChapterAdFreqABTestDef.
		super(storage, "brilano_andr_13_reader_chapter_ad_freq", 0, kindClass, 9, "阅读器章内广告-广告频率实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		// Value and index are equal in every call here, so value n sits at position n. Skipping a
		// number would leave the values and positions out of step.
		mapIndex(0, 0, ReaderChapterAdFreqABTestDef.class);
		mapIndex(1, 1, ReaderChapterAdFreqABTest1.class);
		mapIndex(2, 2, ReaderChapterAdFreqABTest2.class);
		mapIndex(3, 3, ReaderChapterAdFreqABTest3.class);
		mapIndex(4, 4, ReaderChapterAdFreqABTest4.class);
		mapIndex(5, 5, ReaderChapterAdFreqABTest5.class);
		mapIndex(6, 6, ReaderChapterAdFreqABTest6.class);
		mapIndex(7, 7, ReaderChapterAdFreqABTest7.class);
		mapIndex(8, 8, ReaderChapterAdFreqABTest8.class);
	}
}
