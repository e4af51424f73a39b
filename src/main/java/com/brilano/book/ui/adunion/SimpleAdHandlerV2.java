/*
 * Shows one ad for a given AppAdPosition inside a caller's ViewGroup and reports its exposures and
 * clicks. show makes the parent visible, inflates a FrameLayout container once, then loadAd asks
 * AdUnionDataRepos for one ad unless the user is VIP. onAdsLoaded builds and binds the view
 * through AdViewUtils, puts the container into the parent and subscribes to the ad's callback
 * subject. Those callbacks go through AdUnionStatistic.dispatchAdCallBack to the report methods.
 * Every Rx subscription shares one CompositeDisposable, and a FragmentActivity context's
 * ON_DESTROY tears everything down.
 */
package com.brilano.book.ui.adunion;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.cache.AdUnionDataRepos;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdInfoCallBack;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.ui.ad.AdViewUtils;
import com.brilano.book.utils.ContextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tv.athena.klog.api.KLog;

public class SimpleAdHandlerV2 implements LifecycleObserver {
  private Context context;
  private FrameLayout adContainer;
  private ViewGroup adParent;
  private AppAdPosition adPosition;
  /**
   * Holds both the load subscription and every callback subscription. After dispose, RxJava's
   * CompositeDisposable disposes anything added later at once, so loads started after release or
   * onDestroy never deliver.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Wall-clock millis when the last request was started, not when ads arrived. Zero means it was
   * reset by refreshIfStale(false), which forces a reload on the next visible call.
   */
  private long lastLoadTime = 0;

  /**
   * The context comes from adParent via ContextUtils. The lifecycle observer is registered only if
   * that context is a FragmentActivity; otherwise ON_DESTROY never reaches this handler and the
   * owner must call release.
   */
  public SimpleAdHandlerV2(ViewGroup adParent, AppAdPosition adPosition) {
    KLog.info("SimpleAdHandlerV2","constructor: " + adPosition);
    this.context = ContextUtils.getContext(adParent);
    addLifecycleObserver(context);
    this.adParent = adParent;
    this.adPosition = adPosition;
  }

  private void addLifecycleObserver(Context context) {
    if (context instanceof FragmentActivity) {
      ((FragmentActivity) context).getLifecycle().addObserver(this);
    }
  }

  /**
   * Removal is skipped when ContextUtils reports the activity is no longer alive.
   */
  private void removeLifecycleObserver(Context context) {
    if (ContextUtils.isActivityAlive(context)) {
      if (context instanceof FragmentActivity) {
        ((FragmentActivity) context).getLifecycle().removeObserver(this);
      }
    }
  }

  /**
   * The container is inflated with no root on the first call and then reused on every later show.
   */
  public void show() {
    adParent.setVisibility(View.VISIBLE);
    if (adContainer == null) {
      adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_ad_container, null);
    }
    loadAd();
  }

  /**
   * For VIP users the parent is hidden and no request is made. lastLoadTime is left untouched in
   * that case, so every visible refreshIfStale call goes through show again.
   */
  private void loadAd() {
    if (PersonalInfoManager.INSTANCE.isVip()) {
      if (adParent != null) {
        adParent.setVisibility(View.GONE);
      }
      return;
    }
    Disposable disposable = AdUnionDataRepos
        .getAds(adPosition, 1)
        .subscribe(this::onAdsLoaded);
    disposables.add(disposable);
    lastLoadTime = System.currentTimeMillis();
  }

  /**
   * An empty list, or a container not yet inflated, hides the parent. Only the first element is
   * used. If createAdView returns null, the parent keeps its current content.
   */
  private void onAdsLoaded(List<AdCacheData> adCacheData) throws Exception {
    KLog.debug("SimpleAdHandlerV2", "loadAdView: onLoaded, ads= " + adCacheData);
    if (adCacheData.isEmpty() || adContainer == null) {
      hideAdView();
      return;
    }
    AdCacheData cacheData = adCacheData.get(0);
    if (cacheData != null && cacheData.getAdInfo() != null) {
      View adview = AdViewUtils.createAdView(cacheData.getAdInfo().getAdLayoutStyle());
      if (adview != null && adParent != null) {
        // Clearing the container first stops ad views from stacking up. Clearing the parent
        // detaches the container before it is re-added; without that, addView would throw because
        // the container already has a parent.
        adContainer.removeAllViews();
        adContainer.addView(adview);
        AdViewUtils.bindAdData(adview, cacheData);
        adParent.removeAllViews();
        adParent.addView(adContainer);
        // Each successful load adds one more callback subscription. All of them are disposed
        // together in release(), which onDestroy also calls.
        Disposable subscribe = cacheData.getAdInfo().getCallBackSubject()
            .subscribe(this::onAdCallBack, SimpleAdHandlerV2::ignoreError);
        disposables.add(subscribe);
      }
    }
  }

  /**
   * GDT handlers get the type codes from the callback's ext map, while the TT reporters use fixed
   * values.
   */
  private void onAdCallBack(AdInfoCallBack adInfoCallBack) throws Exception {
    AdUnionStatistic.dispatchAdCallBack(
        adInfoCallBack,
        this::onGdtExposure,
        this::onGdtClick,
        () -> reportTtExposure(),
        () -> reportTtClick()
    );
  }

  /**
   * Returns null only to satisfy Function2's Void result. The Integer arguments unbox into
   * reportGdtExposure's int parameters.
   */
  private Void onGdtExposure(Integer adType, Integer adResType) {
    reportGdtExposure(adType, adResType);
    return null;
  }

  private Void onGdtClick(Integer adType, Integer adResType) {
    reportGdtClick(adType, adResType);
    return null;
  }

  /**
   * Elapsed time is whole seconds from integer division, so a reload needs at least 2000 ms.
   * Example: 1500 ms gives 1, so no reload; 2000 ms gives 2, so show runs. After a reset to 0 the
   * difference is huge and always reloads. A hidden call only resets the timestamp.
   */
  public void refreshIfStale(boolean visible) {
    if (visible) {
      long now = System.currentTimeMillis();
      long duration = (now - lastLoadTime) / 1000;
      if (duration > 1) {
        show();
      }
    } else {
      lastLoadTime = 0;
    }
  }

  /**
   * TT reports always send adType "3" and adResType "4", whatever the callback carried. extraThree
   * is never set, so it is reported as null.
   */
  private void reportTtClick() {
    AdUnionStatistic.StatisticParams statisticParams = new AdUnionStatistic.StatisticParams();
    statisticParams.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
    statisticParams.adType = "3";
    statisticParams.adResType = "4";
    statisticParams.extraOne = "";
    statisticParams.adPosition = String.valueOf(this.adPosition.getValue());
    statisticParams.extraTwo = "";
    AdUnionStatistic.reportClick(statisticParams);
  }

  private void reportTtExposure() {
    AdUnionStatistic.StatisticParams statisticParams = new AdUnionStatistic.StatisticParams();
    statisticParams.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
    statisticParams.adType = "3";
    statisticParams.adResType = "4";
    statisticParams.extraOne = "";
    statisticParams.adPosition = String.valueOf(this.adPosition.getValue());
    statisticParams.extraTwo = "";
    AdUnionStatistic.reportExposure(statisticParams);
  }

  /**
   * Type codes come from the callback's ext map and are turned into decimal strings by
   * concatenation.
   */
  private void reportGdtClick(int adType, int adResType) {
    AdUnionStatistic.StatisticParams statisticParams = new AdUnionStatistic.StatisticParams();
    statisticParams.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
    statisticParams.adType = "" + adType;
    statisticParams.adResType = "" + adResType;
    statisticParams.extraOne = "";
    statisticParams.adPosition = String.valueOf(this.adPosition.getValue());
    statisticParams.extraTwo = "";
    AdUnionStatistic.reportClick(statisticParams);
  }

  private void reportGdtExposure(int adType, int adResType) {
    AdUnionStatistic.StatisticParams statisticParams = new AdUnionStatistic.StatisticParams();
    statisticParams.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
    statisticParams.adType = "" + adType;
    statisticParams.adResType = "" + adResType;
    statisticParams.extraOne = "";
    statisticParams.adPosition = String.valueOf(this.adPosition.getValue());
    statisticParams.extraTwo = "";
    AdUnionStatistic.reportExposure(statisticParams);
  }

  private void hideAdView() {
    if (adParent != null) {
      adParent.setVisibility(View.GONE);
    }
  }

  /**
   * Notifies AdUnionDataRepos for this position, then runs release. Disposing again inside release
   * has no further effect on an already disposed composite.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    disposables.dispose();
    AdUnionDataRepos.onDestroy(adPosition);
    release();
  }

  /**
   * Nulls context and adParent, so show must not be called after this. Also reachable directly by
   * owners whose context is not a FragmentActivity.
   */
  public void release() {
    disposables.dispose();
    removeLifecycleObserver(context);
    this.context = null;
    if (adParent != null) {
      adParent.removeAllViews();
      adParent = null;
    }
  }

  /**
   * Giving subscribe an error consumer keeps callback-subject errors away from RxJava's global
   * error handler.
   */
  private static void ignoreError(Throwable throwable) throws Exception {
    // 广告回调流的错误直接忽略
  }

}
