/*
 * Registers this module's experiment kinds by filling two caller-supplied maps. The first maps a
 * string key to each Kind class. The second maps each Kind class to the wrapper class that turns a
 * stored value into an implementation. Each braced block adds one entry to each map. The key in
 * the kindMap entry is the same key that the matching wrapper in this package passes to its
 * superclass, so the two must be changed together. The method only adds entries and keeps no state
 * of its own.
 */
package com.duowan.mobile.kinds;

import com.duowan.mobile.main.kinds.Kind;
import com.duowan.mobile.main.kinds.KindMapSyringe;
import com.duowan.mobile.main.kinds.wrapper.KindWrapper;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest;
import com.brilano.book.core.kinds.ReaderChapterAdPosABTest;
import com.brilano.book.core.kinds.ReaderLoginOldUserForceLoginABTest;
import com.brilano.book.core.kinds.TestKinds;
import com.brilano.book.core.kinds.ad.BookChapterEndAdABTest;
import com.brilano.book.core.kinds.ad.BookIntroCatalogPopAdABTest;
import com.brilano.book.core.kinds.ad.BookIntroduceAdABTest;
import com.brilano.book.core.kinds.ad.BookRackAdABTest;
import com.brilano.book.core.kinds.ad.BookRackRecommendBookABTest;
import com.brilano.book.core.kinds.ad.BookStoreRecommendABTest;
import com.brilano.book.core.kinds.ad.ChapterEndRecmdBookABTest;
import com.brilano.book.core.kinds.ad.ExitAppRecommendABTest;
import com.brilano.book.core.kinds.ad.PersonalCenterAdABTest;
import com.brilano.book.core.kinds.ad.ReaderChapterEndRewardVideoAdABTest;
import com.brilano.book.core.kinds.ad.ReaderLockChapterABTest;
import com.brilano.book.core.kinds.ad.ReaderNotifyRelaxABTest;
import com.brilano.book.core.kinds.ad.ReaderSearchAdABTest;
import com.brilano.book.core.kinds.ad.ShopOperationServerABTest;
import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.brilano.book.core.kinds.ad.ThirdTypeAdABTest;

import java.util.Map;

/**
 * The wrapper classes named here sit in this same package, so they need no import. The wrappers in
 * this package also pass the module name from the class name, waireadandroid, as the last argument
 * to their superclass.
 */
final public class KindMapSyringe$$waireadandroid$$app implements KindMapSyringe {
	/**
	 * Writes 20 key-to-kind pairs and 20 kind-to-wrapper pairs with Map.put. An entry already held
	 * under the same key or class is replaced, so if two blocks shared a key the later one would
	 * win. The caller's maps must accept put, or put throws.
	 */
	@Override
	public void injectFeatureInto(Map<String, Class<? extends Kind>> kindMap, Map<Class<? extends Kind>, Class<? extends KindWrapper>> wrapperMap) {
		{
		// The braces only group the two puts. Both puts must name the same Kind class so that the
		// key, the kind and the wrapper stay linked.
		kindMap.put("brilano_andr_31_bookshelf_recommend", BookRackRecommendBookABTest.class);
		wrapperMap.put(BookRackRecommendBookABTest.class, BookRackRecommendBookABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_reader_chapter_ad_freq", ReaderChapterAdFreqABTest.class);
		wrapperMap.put(ReaderChapterAdFreqABTest.class, ReaderChapterAdFreqABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_personal_center_ad", PersonalCenterAdABTest.class);
		wrapperMap.put(PersonalCenterAdABTest.class, PersonalCenterAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_third_types_ad", ThirdTypeAdABTest.class);
		wrapperMap.put(ThirdTypeAdABTest.class, ThirdTypeAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_32_read_ads_remind", ReaderNotifyRelaxABTest.class);
		wrapperMap.put(ReaderNotifyRelaxABTest.class, ReaderNotifyRelaxABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_32_read_locked_by_video", ReaderLockChapterABTest.class);
		wrapperMap.put(ReaderLockChapterABTest.class, ReaderLockChapterABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_store_method_good", ShopOperationServerABTest.class);
		wrapperMap.put(ShopOperationServerABTest.class, ShopOperationServerABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_31_bookstore_recommend", BookStoreRecommendABTest.class);
		wrapperMap.put(BookStoreRecommendABTest.class, BookStoreRecommendABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_chapter_end_recommend_book", ChapterEndRecmdBookABTest.class);
		wrapperMap.put(ChapterEndRecmdBookABTest.class, ChapterEndRecmdBookABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_book_chapter_end_reward_video_ad", ReaderChapterEndRewardVideoAdABTest.class);
		wrapperMap.put(ReaderChapterEndRewardVideoAdABTest.class, ReaderChapterEndRewardVideoAdABTestWrapper.class);
		}

		{
		// The key keeps the spelling ad_positi exactly as ReaderChapterAdPosABTestWrapper passes
		// it. The two strings must stay identical character for character.
		kindMap.put("brilano_andr_13_reader_chapter_ad_positi", ReaderChapterAdPosABTest.class);
		wrapperMap.put(ReaderChapterAdPosABTest.class, ReaderChapterAdPosABTestWrapper.class);
		}

		{
		// Unlike the other keys, this one does not start with brilano_andr. Its wrapper extends
		// StringKindWrapper, so its variants are chosen by string values rather than integers.
		kindMap.put("ab_TestKinds", TestKinds.class);
		wrapperMap.put(TestKinds.class, TestKindsWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_splash_ad", SplashAdABTest.class);
		wrapperMap.put(SplashAdABTest.class, SplashAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_reader_search_ad", ReaderSearchAdABTest.class);
		wrapperMap.put(ReaderSearchAdABTest.class, ReaderSearchAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_book_chapter_end_ad", BookChapterEndAdABTest.class);
		wrapperMap.put(BookChapterEndAdABTest.class, BookChapterEndAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_book_intro_catalog_ad", BookIntroCatalogPopAdABTest.class);
		wrapperMap.put(BookIntroCatalogPopAdABTest.class, BookIntroCatalogPopAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_32_login_old_user_force_login", ReaderLoginOldUserForceLoginABTest.class);
		wrapperMap.put(ReaderLoginOldUserForceLoginABTest.class, ReaderLoginOldUserForceLoginABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_book_rack_ad", BookRackAdABTest.class);
		wrapperMap.put(BookRackAdABTest.class, BookRackAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_13_book_introduce_ad", BookIntroduceAdABTest.class);
		wrapperMap.put(BookIntroduceAdABTest.class, BookIntroduceAdABTestWrapper.class);
		}

		{
		kindMap.put("brilano_andr_31_exit_recommend", ExitAppRecommendABTest.class);
		wrapperMap.put(ExitAppRecommendABTest.class, ExitAppRecommendABTestWrapper.class);
		}
	}

}
