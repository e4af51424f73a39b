/*
 * Contract for a loader that creates an ad engine from a Context, optionally with AdEngineOptions,
 * then loads an ad asynchronously and hands the resulting View to CallBack.onLoaded. An
 * ISimpleAdListener receives click, exposure, no-ad and close events, each keyed by union and ad
 * type ints.
 */
package com.brilano.book.ui.adunion;

import android.content.Context;
import android.view.View;

/**
 * IReaderAdPageLoader
 *
 * Description: 广告页面加载器
 *
 */
public interface IReaderAdPageLoader {

    /**
     * 创建广告引擎
     */
    void createAdEngine(Context context);

    void createAdEngine(Context context, AdEngineOptions options);
    /**
     * 加载广告
     */
    void asyncLoadAd(CallBack callBack);

    /**
     * 对开发者暴露的广告事件
     */
    void setSimpleAdListener(ISimpleAdListener listener);
    interface CallBack {
        void onLoaded(View adView);
    }

    interface ISimpleAdListener {
        void onAdClick(int unionType, int adType);

        /**
         * 广告曝光回调
         */
        void onADExposure(int unionType, int adType);

        void onNoAd(int code, String message);

        void onAdClosed(int unionType, int adType);
    }
}
