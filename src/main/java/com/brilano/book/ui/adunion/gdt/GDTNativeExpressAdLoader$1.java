package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.utils.FP;

import java.util.List;

import tv.athena.klog.api.KLog;

class GDTNativeExpressAdLoader$1 extends AdUnionListener {
    GDTNativeExpressAdLoader loader;

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty result is ignored, and any earlier cache stays in place.
        if (FP.size(list) > 0) {
            // The received list is stored as it is. The clear() calls below empty this same list.
            this.loader.adViews = list;
            KLog.info("GDTNativeExpressAdLoade", "onADLoaded: size=" + FP.size(this.loader.adViews));
            // Renders only when renderAdView found nothing to show earlier; a plain preload just
            // fills the cache.
            if (this.loader.renderPending && this.loader.viewListener != null) {
                // 使用render...出，实现加载广告然后渲染显示...
                this.loader.renderAdView();
            }
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        super.onADExposure(nativeExpressADView);
        KLog.info("GDTNativeExpressAdLoade", "onADExposure:");

        // Events are forwarded only while adConfig is set, so after onDestroy they are dropped.
        if (this.loader.adEventListener != null && this.loader.adConfig != null) {
            this.loader.adEventListener.onAdExposure(GDTUnionAdType.NativeExpress_TopPicTxt.getType(), this.loader.adConfig.getNContentType());
        }

        // 已曝光，清除缓存
        if (this.loader.adViews != null) {
            // An ad that has been shown is not reused. The next renderAdView finds the cache empty
            // and loads a new ad.
            this.loader.adViews.clear();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (this.loader.adEventListener != null && this.loader.adConfig != null) {
            this.loader.adEventListener.onAdClick(GDTUnionAdType.NativeExpress_TopPicTxt.getType(), this.loader.adConfig.getNContentType());
        }
    }

    @Override
    public void onNoAD(AdError e) {
        super.onNoAD(e);

        if (this.loader.adEventListener != null && this.loader.adConfig != null && e != null) {
            this.loader.adEventListener.onAdError(e.getErrorCode(), e.getErrorMsg());
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        super.onRenderSuccess(nativeExpressADView);
        KLog.info("GDTNativeExpressAdLoade", "onRenderSuccess:");
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        super.onRenderFail(nativeExpressADView);
        // 渲染失败，清除缓存...
        if (this.loader.adViews != null) {
            // A view that failed to render is not reused; the next renderAdView loads again.
            this.loader.adViews.clear();
        }
    }
}
