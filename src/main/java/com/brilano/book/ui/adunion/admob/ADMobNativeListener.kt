/*
 * Callback for native ad clicks and exposures, each receiving the affected ad.
 */
package com.brilano.book.ui.adunion.admob

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd

interface ADMobNativeListener {
    fun onADClick(nativeAd: IADMobGenNativeAd)
    fun onADExposure(nativeAd: IADMobGenNativeAd)
}
