/*
 * Loads one banner from the bytedance TT ad SDK for the bottom picture-text feed code id and shows
 * it in a FrameLayout that is the whole content view. This activity is the SDK's load listener:
 * onError only logs the code and message, and onBannerAdLoad puts the banner view into the
 * container.
 */
package com.brilano.book.ui.setting.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.brilano.book.core.adunion.base.TTNETUnionAdType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import tv.athena.klog.api.KLog;

/**
 * 原生banner广告展示Activity: loads one TT banner and shows it (the lab's native banner demo).
 */
public class NativeBannerActivity extends Activity implements TTAdNative.BannerAdListener {

    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        setContentView(adContainer);
        // Asks for exactly one ad, with an accepted image size of 600 by 257.
        AdSlot slot = new AdSlot.Builder().setCodeId(TTNETUnionAdType.TTFeedAd_BottomPicText.getCodeId())
                .setImageAcceptedSize(600, 257).setAdCount(1).build();
        TTAdSdk.getAdManager().createAdNative(this).loadBannerAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        KLog.info("NativeBannerActivity", "onError, code = " + code + ", msg = " + message);
    }

    @Override
    public void onBannerAdLoad(TTBannerAd ad) {
        View banner = ad.getBannerView();
        // Clears the container before adding, so a loaded ad with no banner view leaves the
        // container empty instead of showing an earlier banner.
        adContainer.removeAllViews();
        if (banner != null) {
            adContainer.addView(banner);
        }
    }
}
