package com.brilano.book.ui.adunion.gdt;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.qq.e.ads.banner.BannerView;
import com.brilano.book.ui.adunion.AdEventListener;
import com.brilano.book.utils.ContextUtils;

import tv.athena.klog.api.KLog;

/**
 * 广点通横幅广告加载类，需适配广点通相关资源释放的操作。
 */

public class GDTBannerAdLoader implements LifecycleObserver, AdLoader {

    BannerView bannerView;

    private Context context;

    /**
     * 广告事件监听
     */
    AdEventListener listener;

    /**
     * Only a valid FragmentActivity has a lifecycle to detach from; any other context is left as
     * is.
     */
    private void removeLifecycleObserver(final Context context) {
        if (ContextUtils.isActivityAlive(context) && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Runs on the host activity's ON_DESTROY. It stops observing, destroys the banner and drops
     * the context, so nothing here still holds the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.info("GDTBannerAdLoader", "onDestroy");
        removeLifecycleObserver(context);

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        context = null;
    }

}
