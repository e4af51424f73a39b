/*
 * Pairs one SDK native ad with an optional listener for its click and exposure callbacks.
 */
package com.brilano.book.ui.adunion.admob

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd

data class AdMobNativeAd(
    /**
     * AdMob广告内容
     */
    val nativeAd: IADMobGenNativeAd,

    /**
     * 广告点击与曝光的回调
     */
    var opListener: ADMobNativeListener?
)
