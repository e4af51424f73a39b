/*
 * Builds a reader popup ad window, doing the work on the IO executor and delivering the result on
 * the UI thread. buildObservable reads the ad config for the Reader_Popup position.
 * loadPopupIfNeeded uses that config and today's popup count to decide whether to load an ad.
 * loadPopupAd fetches one native ad and waits a second before createPopupFromList raises the daily
 * count and builds the window from the first ad. The stream completes empty when the ad is not
 * wanted and errors when no ad comes back. The last window built is kept in the popupWindow field
 * so the ad click callbacks can dismiss it.
 */
package com.brilano.book.ui.book.usecase;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.model.PopupAdConfigParser;
import com.brilano.book.core.adunion.sdk.ReaderAdLoader;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.adunion.AdUnionStatistic;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.klog.api.KLog;

/**
 * 获取阅读器广告的PopupWindow
 *
 */
public class GetAdPopupWindow extends UseCase<PopupWindow, Activity> {
    /**
     * Shared ad config repository singleton, assigned in the constructor.
     */
    AdUnionConfigRepository adManager;

    /**
     * Most recent window built through createPopupFromList; the click callbacks in
     * inflatePopupView read it. A window returned by a direct call to createPopupWindow is not
     * stored here.
     */
    PopupWindow popupWindow;
    public GetAdPopupWindow() {
        // Config and ad loading run on the IO executor, and the window is handed to subscribers on
        // the UI thread.
        super(ThreadExecutor.IO, PostThread.UIThread);
        adManager = AdUnionConfigRepository.INSTANCE;
    }

    @Override
    protected Observable<PopupWindow> buildObservable(Activity activity) {
        // The config is mapped to a popup source that may be empty, then turned into the
        // Observable the UseCase base expects.
        return adManager.getAdConfig(AppAdPosition.Reader_Popup)
                .flatMap((Function) ((Function<AdConfig, MaybeSource>) adConfig -> loadPopupIfNeeded(activity, adConfig))).toObservable();
    }

    private MaybeSource<PopupWindow> loadPopupIfNeeded(Activity activity, AdConfig adConfig) throws Exception {
        boolean showPopupAd = PopupAdConfigParser.isPopupAdEnabled(adConfig);
        // Loading needs the config to enable popup ads and today's popup count to be at most 1.
        // For example, a count of 2 makes showWelcomeAdToday true, and the use case completes with
        // no window.
        boolean showWelcomeAdToday = LaunchRecord.INSTANCE.getTodayPopupAdCount() > 1;
        if(showPopupAd && !showWelcomeAdToday) {
            return loadPopupAd(activity).toMaybe();
        } else {
            // An empty Maybe ends the use case with no window and no error.
            return Maybe.empty();
        }
    }

    private Single<PopupWindow> loadPopupAd(Activity activity) {
        ReaderAdLoader adLoader = new ReaderAdLoader();
        // Asks the loader for exactly one ad at the Reader_Popup position. The one second delay
        // postpones the ad list, and so the window creation that follows.
        return adLoader.fetchAds(AppAdPosition.Reader_Popup.getValue(), 1)
                .delay(1L, TimeUnit.SECONDS)
                .flatMap((Function<List<ReaderNativeAd>, SingleSource<? extends PopupWindow>>) readerNativeAds ->
                        createPopupFromList(activity, readerNativeAds));
    }

    private SingleSource createPopupFromList(Activity activity, List<ReaderNativeAd> readerNativeAds) throws Exception {
        // An empty list becomes an error rather than an empty stream, so subscribers get onError
        // when the loader returns no ad.
        if(!readerNativeAds.isEmpty()) {
            // The daily count is raised before the window is built, and loadPopupIfNeeded checks
            // that count on later runs.
            LaunchRecord.incrementTodayPopupAdCount();
            // Only the first ad is used, even if the list holds more.
            popupWindow = createPopupWindow(activity, readerNativeAds.get(0));
            return Single.just(popupWindow);
        } else {
            return Single.error(new Exception("no popup ad info"));
        }
    }

    /**
     * Wraps the inflated ad view in a wrap-content window with a transparent background and the
     * popup animation style. It does not show the window, so the caller must position and show it.
     */
    public PopupWindow createPopupWindow(Activity activity, ReaderNativeAd nativeAd) {
        PopupWindow popupWindow = new PopupWindow(activity);

        // 设置弹窗的宽度和高
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup adView = inflatePopupView(activity, nativeAd);
        // The popup layout must contain the close image view; if it does not, closeView is null
        // and setting its listener throws.
        ImageView closeView = (ImageView) adView.findViewById(R.id.reader_ad_popup_close);
        // 设置关闭按钮的点击事件
        closeView.setOnClickListener(view -> dismissPopup(popupWindow, view));

        // 设置视图
        popupWindow.setContentView(adView);

        // 设置弹窗的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The popup takes no focus, so key events stay with the activity, and outside touches are
        // not set to close it. It goes away through the close button or an ad click.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        // 设置弹窗的动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        return popupWindow;
    }

    /**
     * Dismisses the given window; the clicked view is not used.
     */
    private static void dismissPopup(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * 渲染弹窗广告
     * @param activity 当前的Activity
     * @param nativeAd 弹窗广告数据
     * @return ViewGroup 渲染完成的弹窗广告
     */
    @NonNull
    private ViewGroup inflatePopupView(Activity activity, ReaderNativeAd nativeAd) {
        // Inflated with no parent, so the view is only attached once it becomes the popup's
        // content.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_reader_ad_popup, null);
        // The ad object travels with the view as its tag, so code holding only the view can read
        // it back.
        adView.setTag(nativeAd); // 记录广告
        // Both click callbacks below dismiss the stored popup and report a click, so either SDK
        // click event has the same effect. A display of the ad reports an exposure.
        nativeAd.registerViewForInteraction(adView,
                new AdInteractionListener() {
                    @Override
                    public void onAdShow(@NotNull View view, @Nullable ReaderNativeAd readerNativeAd) {
                        // 广告展示了 上报服务
                        KLog.info("GetAdPopupWindow", "onAdShow:");
                        // Each exposure report carries the ad's id through buildStatisticEvent.
                        AdUnionStatistic.reportExposure(buildStatisticEvent(readerNativeAd.getAdId()));
                    }

                    @Override
                    public void onAdCreativeClick(@NotNull View view, @Nullable ReaderNativeAd readerNativeAd) {
                        KLog.info("GetAdPopupWindow", "onAdCreativeClick:");
                        // Uses the field, not the local window from createPopupWindow, so it
                        // dismisses the last window built by createPopupFromList.
                        if(popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        AdUnionStatistic.reportClick(buildStatisticEvent(readerNativeAd.getAdId()));
                    }

                    @Override
                    public void onAdClicked(@NotNull View view, @Nullable ReaderNativeAd readerNativeAd) {
                        //广告开始点击 上报服务
                        KLog.info("GetAdPopupWindow", "onAdClicked:");
                        if(popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        AdUnionStatistic.reportClick(buildStatisticEvent(readerNativeAd.getAdId()));
                    }
                });
        return adView;
    }

    /**
     * Fills the position, union, ad type and resource type with the reader popup enum values
     * written as decimal strings, and stores the ad id in extraTwo.
     */
    private AdUnionStatistic.StatisticParams buildStatisticEvent(String adId) {
        AdUnionStatistic.StatisticParams param = new AdUnionStatistic.StatisticParams();
        param.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.Reader_Popup.getValue());
        param.unionType = String.valueOf(AdUnionStatistic.HiidoAdUnion.READER_UNION.getValue());
        param.adType = String.valueOf(AdUnionStatistic.HiidoAdType.PopupLayerAd.getValue());
        param.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.LeftPicTxt.getValue());
        param.extraTwo = adId;
        return param;
    }
}
