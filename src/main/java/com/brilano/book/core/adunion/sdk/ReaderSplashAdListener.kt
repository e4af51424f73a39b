package com.brilano.book.core.adunion.sdk

import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd

/**
 *主要回调的开屏广告监听接口
 */
interface ReaderSplashAdListener {
    //广告展示
    fun onADPresent(ad: ReaderNativeAd?)

    //广告点击
    fun onADClicked(ad: ReaderNativeAd?)

    //广告跳过
    fun onAdSkip(ad: ReaderNativeAd?)

    //开屏广告曝光上报
    fun onADExposure(ad: ReaderNativeAd?)

    //广告加载失败
    fun onNoAD(error: String?)
}
