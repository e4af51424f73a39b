package com.brilano.book.ui.category.ttad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.ui.adunion.AdUnionStatistic;

import java.util.List;

class TTFeedAdLoader$1 implements TTAdNative.FeedAdListener {
    /**
     * Must point at a loader with a non-null container before any callback runs.
     */
    TTFeedAdLoader loader;

    @Override
    public void onError(int code, String message) {
        tv.athena.klog.api.KLog.warn(TTFeedAdLoader.TAG, "loadFeedAd error: code=%d,message=%s", code, message);
        // An item already shown stays visible. The container is hidden only when nothing is in it.
        if (loader.container.getChildCount() <= 0) {
            loader.container.setVisibility(View.GONE);
        }
        AdUnionStatistic.reportEvent(String.valueOf(code),
                String.valueOf(AdUnionType.TTNET_UNION.getType()),
                message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (ads == null || ads.isEmpty()) {
            tv.athena.klog.api.KLog.info(TTFeedAdLoader.TAG, "onFeedAdLoad,null or size=0");
            return;
        }
        tv.athena.klog.api.KLog.info(TTFeedAdLoader.TAG, "onFeedAdLoad ads size=%d", ads.size());
        //只取第一个广告展示
        loader.feedAd = ads.remove(0);
        AdViewHolder holder = loader.createHolder(loader.feedAd);
        loader.bindHolder(holder, loader.feedAd);
        // Marks the newly bound ad as not yet shown.
        loader.hasShow = false;
    }
}
