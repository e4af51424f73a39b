/*
 * Loads native template ads and shows one at a time through a NativeAdViewListener, reporting
 * exposure, click and error to an AdEventListener. renderAdView uses the first cached view when
 * there is one and a view listener is set. Otherwise it marks renderPending and asks the SDK for
 * one ad. ExpressAdListener.onADLoaded stores the returned list and, if a render was pending,
 * calls renderAdView again to finish the display. Once a view is exposed or fails to render, the
 * cache moves into usedViews, so the next renderAdView loads a fresh ad. onDestroy destroys every
 * held view and drops all references.
 */
package com.brilano.book.ui.adunion.gdt;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.core.adunion.model.AdSupplierInfo;
import com.brilano.book.ui.adunion.AdEventListener;
import com.brilano.book.ui.adunion.NativeAdViewListener;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ContextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 广点通原生模板广告加载类，需适配广点通相关资源释放的操作。
 */

public class GDTNativeExpressAdLoader implements LifecycleObserver, AdLoader {

    /**
     * 广告位配置信息
     */
    AdSupplierInfo adConfig;

    private Context context;

    List<NativeExpressADView> adViews;

    /**
     * Views taken out of adViews after exposure or a failed render, kept for onDestroy to destroy.
     */
    List<NativeExpressADView> usedViews = new ArrayList<>();

    /**
     * 内部广告View加载监听
     */
    NativeAdViewListener viewListener;
    /**
     * 广告事件监听
     */
    AdEventListener adEventListener;

    /**
     * 需要使用原生模板广告加载和获取广告现在是分开，需要一个状态来标记是否需要渲染用的，方便实现只加载广告（非实际渲染）的需求
     */
    boolean renderPending;

    private NativeExpressAD nativeExpressAD;
    /**
     * 广点通广告加载监听处理类。
     */
    private NativeExpressAD.NativeExpressADListener adListener;

    /**
     * Example with an empty cache: renderPending becomes true and loadAD(1) is sent. onADLoaded
     * then stores one view and calls back here, the view is handed out and rendered, and
     * renderPending returns to false.
     */
    final void renderAdView() {
        if (FP.size(adViews) > 0 && viewListener != null) {
            NativeExpressADView view = adViews.get(0);
            // A view can have only one parent, so it is detached from its previous container
            // before the listener adds it elsewhere; adding it while still attached would throw.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            KLog.info("GDTNativeExpressAdLoade", "realLoadAdView: render");
            // 广告出来后才通知外放View
            viewListener.onAdViewLoaded(view);

            // 开始渲染广告View并显示
            view.render();

            // Cleared so that a later load only fills the cache and does not render on its own.
            renderPending = false;
        } else {
            // 暂无可用广告，加载完成后再渲染
            renderPending = true;
            // A cached view with no viewListener also ends up here. In that case onADLoaded will
            // not render, because it also requires viewListener.
            loadAdView();
        }
    }

    private void loadAdView() {
        if (nativeExpressAD != null) {
            // Requests a single ad per load. With a null nativeExpressAD nothing is requested and
            // renderPending stays true.
            nativeExpressAD.loadAD(1);
        }
    }

    private void removeLifecycleObserver(final Context context) {
        if (ContextUtils.isActivityAlive(context) && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.info("GDTNativeExpressAdLoade", "onDestroy");

        // The views are destroyed before the references they depend on are cleared.
        destroyAdViews();

        removeLifecycleObserver(context);

        context = null;

        nativeExpressAD = null;

        adListener = null;

        viewListener = null;

        adEventListener = null;

        adConfig = null;
    }
    /**
     * Destroys the used views, then the cached ones. Does nothing to a null or empty adViews;
     * otherwise adViews ends as null, not as an empty list.
     */
    private void destroyAdViews() {
        for (NativeExpressADView usedView : usedViews) {
            usedView.destroy();
        }
        usedViews.clear();
        if (FP.size(adViews) > 0) {
            Iterator<NativeExpressADView> iterator = adViews.iterator();
            while (iterator.hasNext()) {
                NativeExpressADView nextView = iterator.next();
                nextView.destroy();
            }
            adViews.clear();
            adViews = null;
        }

    }

    /**
     * Static, so callbacks reach loader state only through the loader field, and they read
     * whatever values it holds when each callback arrives.
     */
    private static class ExpressAdListener extends AdUnionListener {
        GDTNativeExpressAdLoader loader;

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null or empty result is ignored and leaves any previous cache in place.
            if (FP.size(list) > 0) {
                this.loader.adViews = list;
                KLog.info("GDTNativeExpressAdLoade", "onADLoaded: size=" + FP.size(this.loader.adViews));
                // Without a pending render the views are only cached. This supports loading ahead
                // and displaying on a later renderAdView call.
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

            if (this.loader.adEventListener != null && this.loader.adConfig != null) {
                // The content type comes from adConfig; after onDestroy nulls adConfig, no event
                // is sent.
                this.loader.adEventListener.onAdExposure(GDTUnionAdType.NativeExpress_TopPicTxt.getType(), this.loader.adConfig.getNContentType());
            }

            // 已曝光，清除缓存
            if (this.loader.adViews != null) {
                // An ad that has been shown is not reused. The next renderAdView finds the cache empty
                // and loads a new ad; onDestroy destroys the shown view.
                this.loader.usedViews.addAll(this.loader.adViews);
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

            // A null error is not forwarded.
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
                // Handled like exposure: the failed view is never reused, and onDestroy will
                // destroy it.
                this.loader.usedViews.addAll(this.loader.adViews);
                this.loader.adViews.clear();
            }
        }
    }
}
