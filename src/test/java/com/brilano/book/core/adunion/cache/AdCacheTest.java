/*
 * Tests the shared ad cache: storing ads per slot, filtering out ads that are used or too old, and
 * the reader cache skipping an ad that aged after it was cached. Ages are set with add times in
 * seconds. AdCache is a singleton, so each test uses its own slot index to keep its entries apart
 * from the other test's.
 */
package com.brilano.book.core.adunion.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.AdLayoutStyle;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdInfo;
import com.brilano.book.core.adunion.model.AdUseState;
import com.brilano.book.core.adunion.model.AppAdPosition;

import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    private static AdCacheData ad(String id, AdUseState state, AppAdPosition slot) {
        AdInfo info = new AdInfo(null, id, null, null, null, PublishSubject.create(), null,
                AdUnionType.NONE, "广告", AdLayoutStyle.LeftPicRightTxt);
        return new AdCacheData(id, state, 0L, slot, info);
    }

    /** Ads are cached per slot, and only unused ads younger than the limit are handed out. */
    @Test
    public void cachesPerSlotAndKeepsOnlyEligibleAds() {
        AppAdPosition slot = AppAdPosition.values()[1];
        AppAdPosition other = AppAdPosition.values()[2];
        List<AdCacheData> ads = Arrays.asList(ad("a", AdUseState.UN_USE, slot), ad("b", AdUseState.UN_USE, slot));
        AdCache.INSTANCE.addToCache(slot, ads);

        assertEquals(2, AdCache.INSTANCE.getCacheList(slot).size());
        assertEquals(0, AdCache.INSTANCE.getCacheList(other).size());

        AdCacheData stale = ad("c", AdUseState.UN_USE, slot);
        // Set 3000 seconds back, in seconds like the cache. That is past the limit, so filterValid
        // drops stale and keeps only a.
        stale.setAddTime(System.currentTimeMillis() / 1000 - 3000);
        List<AdCacheData> valid = AdCache.INSTANCE.filterValid(Arrays.asList(ads.get(0), stale));
        assertEquals(1, valid.size());
        assertEquals("a", valid.get(0).getId());
    }

    /** The reader takes the first cached ad that is still valid when it asks, not one that has expired since it was cached. */
    @Test
    public void theReaderSkipsACachedAdThatExpiredBeforeItAsked() {
        AppAdPosition slot = AppAdPosition.values()[3];
        AdCache.INSTANCE.addToCache(slot, Arrays.asList(ad("x", AdUseState.UN_USE, slot),
                ad("y", AdUseState.UN_USE, slot), ad("z", AdUseState.UN_USE, slot)));
        ReaderAdCache.init(slot);
        AdCacheData first = AdCache.INSTANCE.getCacheList(slot).get(0);
        // The first ad is aged after init, so the reader must judge age when it is asked, not when
        // it was set up.
        first.setAddTime(System.currentTimeMillis() / 1000 - 3000);

        AdCacheData shown = ReaderAdCache.getAdForReader().blockingGet();
        ReaderAdCache.onDestroy();

        // Any ad but x passes; this does not fix which of y and z comes back.
        assertNotEquals(first.getId(), shown.getId());
    }
}
