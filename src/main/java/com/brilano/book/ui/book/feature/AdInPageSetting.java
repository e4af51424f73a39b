/*
 * Declares the in-page ad feature switch, which is on by default, with two abstract operations for
 * subclasses to supply. The first builds a cursor of ad nodes from a chapter's layout parameters
 * and optional chapter info. The second renders an ad into a page layout, given a height, the
 * screen size, a context, a book id and optional chapter info.
 */
package com.brilano.book.ui.book.feature;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.main.annotation.BooleanSetting;
import com.duowan.mobile.main.feature.Feature;
import com.google.common.base.Optional;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.cursor.NodeCursor;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.layout.PageLayout;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.book.usecase.LayoutChapterUseCase;

@BooleanSetting(
        defValue = true,
        settingPath = "/funtion/ad_in_page",
        alias = "页内广告"
)
public abstract class AdInPageSetting implements Feature {

    public abstract NodeCursor<Node> getPageAds(LayoutChapterUseCase.LayoutParams layoutParams, Optional<ChapterInfo> curChapterInfo, FragmentActivity fragmentActivity);//获取广告

    public abstract void renderAd(PageLayout pageLayout, int collectH, Dimension screen, Context context, String bookId, Optional<ChapterInfo> value);//渲染广告
}
