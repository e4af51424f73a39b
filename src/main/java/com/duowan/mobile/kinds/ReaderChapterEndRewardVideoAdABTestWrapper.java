/*
 * Resolves the chapter-end reward video ad experiment, keyed
 * brilano_andr_13_book_chapter_end_reward_video_ad, from an integer 0 to 4 to an implementation.
 * The Default class takes 0, and the A to D classes take 1 to 4.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.KindStorage;
import com.duowan.mobile.main.kinds.wrapper.IntKindWrapper;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTest;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTestAImpl;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTestBImpl;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTestCImpl;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTestDImpl;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTestDefaultImpl;

public final class ReaderChapterEndRewardVideoAdABTestWrapper extends IntKindWrapper<ReaderChapterEndRewardVideoAdABTest> {
	
	public ReaderChapterEndRewardVideoAdABTestWrapper(KindStorage storage, Class kindClass) {
		// The class name says Reader while the key says book. The key must stay as registered in
		// the kind map whatever the class is called. The 5 is the number of mapIndex calls.
		super(storage, "brilano_andr_13_book_chapter_end_reward_video_ad", 0, kindClass, 5, "章尾激励视频有无广告实验", "waireadandroid");
	}

	@Override
	protected void initializeIndex() {
		mapIndex(0, 0, ReaderChapterEndRewardVideoAdABTestDefaultImpl.class);
		mapIndex(1, 1, ReaderChapterEndRewardVideoAdABTestAImpl.class);
		mapIndex(2, 2, ReaderChapterEndRewardVideoAdABTestBImpl.class);
		mapIndex(3, 3, ReaderChapterEndRewardVideoAdABTestCImpl.class);
		mapIndex(4, 4, ReaderChapterEndRewardVideoAdABTestDImpl.class);
	}
}
