/*
 * Builds an ad slot for the top-text, bottom-picture layout with AdViewUtils and binds an AdInfo
 * from the reader's own union carrying a title, content and label. The slot position in
 * AdCacheData decides the close button. At the book intro it is gone. On a chapter page it stays
 * gone while config leaves it off, which is the default. The second test initialises feature
 * config and network services first, which the page slot's config check uses.
 */
package com.brilano.book.ui.ad.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.AdLayoutStyle;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdInfo;
import com.brilano.book.core.adunion.model.AdUseState;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.ad.AdViewUtils;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import io.reactivex.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdGroupContentViewTest {

    /** A top-text, bottom-picture slot binds the union's group view; outside the reader it has no close button. */
    @Test
    public void aRecommendedBookInTheIntroSlotShowsItsTextsAndLabelWithoutCloseButton() {
        // The view is created for the same layout style that the AdInfo declares.
        View slot = AdViewUtils.createAdView(AdLayoutStyle.TopTxtBottomPic);
        // The second, third and ninth arguments are the texts expected in the title, content and
        // label views.
        AdInfo info = new AdInfo(null, "书名", "简介", null, null, PublishSubject.create(), null,
                AdUnionType.READER_UNION, "推荐", AdLayoutStyle.TopTxtBottomPic);
        // The Book_Intro position is what separates this case from the reader test.
        AdViewUtils.bindAdData(slot, new AdCacheData("1", AdUseState.UN_USE, 0, AppAdPosition.Book_Intro, info));

        assertEquals("书名", ((TextView) slot.findViewById(R.id.tv_listitem_ad_title)).getText().toString());
        assertEquals("简介", ((TextView) slot.findViewById(R.id.tv_listitem_ad_content)).getText().toString());
        assertEquals("推荐", ((TextView) slot.findViewById(R.id.tv_ad_text)).getText().toString());
        assertEquals(View.GONE, slot.findViewById(R.id.tv_close_ad).getVisibility());
    }

    /** In the reader's page slot the close button shows only when config allows it, which by default it does not. */
    @Test
    public void aPageSlotInTheReaderHidesItsCloseButtonUnlessConfigAllowsIt() {
        // Feature config and network services are set up before binding, with no interceptor list
        // passed.
        FeatureInitializer.init();
        ReaderNetServices.init(null);
        View slot = AdViewUtils.createAdView(AdLayoutStyle.TopTxtBottomPic);
        AdInfo info = new AdInfo(null, "书名", "简介", null, null, PublishSubject.create(), null,
                AdUnionType.READER_UNION, "推荐", AdLayoutStyle.TopTxtBottomPic);
        AdViewUtils.bindAdData(slot, new AdCacheData("1", AdUseState.UN_USE, 0, AppAdPosition.Chapter_Page, info));

        // Only the close button is checked here, since its visibility is what depends on the
        // position and config.
        assertEquals(View.GONE, slot.findViewById(R.id.tv_close_ad).getVisibility());
    }
}
