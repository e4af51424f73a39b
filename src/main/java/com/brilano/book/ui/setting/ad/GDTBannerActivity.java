/*
 * Shows a GDT banner ad inside a container. The position id comes from an EditText, falling back
 * to the Banner_PicTxt default when the field is empty. The fields bv and posId are shared state:
 * loadBanner reuses the current banner when the position id is unchanged and otherwise tears it
 * down and builds a new one. Refresh goes through the same path, while close destroys the banner
 * so the next refresh starts fresh. onDestroy releases whatever banner is still alive.
 */
package com.brilano.book.ui.setting.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.GDTUnionAdType;

import tv.athena.klog.api.KLog;

/**
 * Banner广告展示Activity
 *
 */

public class GDTBannerActivity extends Activity implements View.OnClickListener {

    /**
     * Parent view for the banner; loadBanner adds to it and closeBanner empties it.
     */
    ViewGroup bannerContainer;
    // 广告条对象
    BannerView bv;
    // 广告条对应的posId
    String posId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdt_ad_banner);
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
        findViewById(R.id.refreshBanner).setOnClickListener(this);
        findViewById(R.id.closeBanner).setOnClickListener(this);
        // 加载广告条并展示
        this.loadBanner().loadAD();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass teardown; the null check covers the case
        // where closeBanner already released it.
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the banner for the current position id, building it only when needed. this.posId is
     * assigned before each new banner is built, so it is non-null whenever bv is non-null, and the
     * equals call below cannot fail on a null posId.
     */
    private BannerView loadBanner() {
        String posId = getPosId();
        // 若已经加载过广告条，则返回现有的广告条
        if (bv != null && this.posId.equals(posId)) {
            return bv;
        }
        // 每次加载新的广告条前需要将旧的广告条扔掉
        if (bv != null) {
            // The old banner is detached from the container before being destroyed, so only one
            // banner is ever attached.
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        this.posId = posId;
        // The app id comes from the GDT_UNION entry and the size is fixed to ADSize.BANNER; only
        // the position id varies.
        bv = new BannerView(this, ADSize.BANNER, AdUnionType.GDT_UNION.getAppId(), posId);
        bv.setRefresh(30);
        bv.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                KLog.info("GDTBannerActivity", "Banner onNoAD，eCode = " + error.getErrorCode() + ", eMsg = " + error.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                KLog.info("GDTBannerActivity", "OnBannerReceive");
            }

            @Override
            public void onADExposure() {
                KLog.info("GDTBannerActivity", "onADExposure");
            }

            @Override
            public void onADClosed() {
                KLog.info("GDTBannerActivity", "onADClosed");
            }

            @Override
            public void onADClicked() {
                KLog.info("GDTBannerActivity", "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                KLog.info("GDTBannerActivity", "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                KLog.info("GDTBannerActivity", "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                KLog.info("GDTBannerActivity", "onADCloseOverlay");
            }
        });
        // Added only after the listener is attached, so no banner event goes unlogged.
        bannerContainer.addView(bv);
        return bv;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two registered buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.refreshBanner:
                refreshBanner();
                break;
            case R.id.closeBanner:
                closeBanner();
                break;
        }
    }

    /**
     * 手动刷新广告条
     */
    private void refreshBanner() {
        // When the position id is unchanged, this asks the existing banner to load again rather
        // than creating a new one.
        this.loadBanner().loadAD();
    }

    /**
     * 移除广告条，并不再重新加载广告条
     */
    private void closeBanner() {
        // Clears the whole container. Setting bv to null makes the reuse check in loadBanner fail,
        // so the next refresh builds a new banner.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    private String getPosId() {
        // The text is not trimmed, so whitespace typed into the field is used as the position id
        // instead of triggering the default.
        String posId = ((EditText) findViewById(R.id.posId)).getText().toString();
        if (TextUtils.isEmpty(posId)) {
            posId = GDTUnionAdType.Banner_PicTxt.getPosId();
        }
        return posId;
    }

}
