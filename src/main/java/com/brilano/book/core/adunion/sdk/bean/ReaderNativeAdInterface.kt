package com.brilano.book.core.adunion.sdk.bean

import android.view.View
import android.view.ViewGroup
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener

/**
 * 阅读器的Native广告接口
 */
interface ReaderNativeAdInterface {
    /**
     * 注册广告曝光和点击
     *
     * @param viewGroup           设置原生广告View，建议直接用FrameLayout，然后通过FrameLayout.addView动态添加自渲染View
     * @param listener            广告View的点击事件监听
     */
    fun registerViewForInteraction(viewGroup: ViewGroup, listener: AdInteractionListener)

    /**
     * 注册广告曝光和点击
     *
     * @param viewGroup           设置原生广告View，建议直接用FrameLayout，然后通过FrameLayout.addView动态添加自渲染View
     * @param view                需要注册的广告View
     */
    fun registerViewForInteraction(viewGroup: ViewGroup, view: View, listener: AdInteractionListener)

    /**
     * 注册广告曝光和点击
     *
     * @param viewGroup           设置原生广告View，建议直接用FrameLayout，然后通过FrameLayout.addView动态添加自渲染View
     * @param viewList            需要注册的广告View列表
     */
    fun registerViewForInteraction(viewGroup: ViewGroup, viewList: List<View>, listener: AdInteractionListener)

    /**
     * 注册广告曝光和点击
     *
     * @param viewGroup           设置原生广告View，建议直接用FrameLayout，然后通过FrameLayout.addView动态添加自渲染View
     */
    fun registerViewForInteraction(viewGroup: ViewGroup, view: View?, viewList: List<View>, listener: AdInteractionListener)

}
