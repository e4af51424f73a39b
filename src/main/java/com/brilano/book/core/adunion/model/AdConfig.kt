/*
 * Holds one ad placement's configuration: a place number, label, show-time and free-period
 * settings, and the supplier entries in advertList, which defaults to an empty list.
 */
package com.brilano.book.core.adunion.model

import android.support.annotation.Keep

@Keep
data class AdConfig(
    var nPlace: Int,
    val szExtendInfo: String?,
    val nLabel: Int,
    val nShowTime: Int,
    val nNewUserFree: Float,
    val nNewBookFree: Int,
    val nBeforeTimeFree: Int,
    var advertList: List<AdSupplierInfo> = ArrayList(),
    val nDeviceType: Int
) {
    /**
     * Prints every constructor field, advertList included.
     */
    override fun toString(): String {
        return "AdConfig(nPlace=$nPlace, szExtendInfo=$szExtendInfo, nLabel=$nLabel, nShowTime=$nShowTime, " +
                "nNewUserFree=$nNewUserFree, nNewBookFree=$nNewBookFree, nBeforeTimeFree=$nBeforeTimeFree, " +
                "advertList=$advertList, nDeviceType=$nDeviceType)"
    }
}
