package com.brilano.book.core.adunion.sdk.view

import android.view.View
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd

/**
 * description : 广告交互监听
 */
interface AdInteractionListener {
    /**
     * 广告显示
     *
     * @param view 广告容器view
     * @param ad   当前广告
     */
    fun onAdShow(view: View, ad: ReaderNativeAd?)

    /**
     *
     * @param view 被点击的view
     * @param ad   当前广告
     */
    fun onAdClicked(view: View, ad: ReaderNativeAd?)

    /**
     *
     * @param view 被点击的view
     * @param ad   当前广告
     */
    fun onAdCreativeClick(view: View, ad: ReaderNativeAd?)
}
