/*
 * Holds one ad callback: the event kind plus an optional map of extra details, keyed by the
 * constants below.
 */
package com.brilano.book.core.adunion.model

import tv.athena.annotation.ProguardKeepClass

/**
 * Description : 广告回调
 */

@ProguardKeepClass
data class AdInfoCallBack(

    // 广告回调事件类型
    var event: AdInfoCallBackEvent,

    // 广告回调信息
    var ext: Map<String, Any?>? = null

) {

    /**
     * These are the key names for the ext map; a value under any key may be null.
     */
    companion object {

        // 广告类型
        const val KEY_AD_TYPE = "adType"

        // 广告资源类型
        const val KEY_AD_RES_TYPE = "adResType"

        // 扩展字段
        const val KEY_AD_TAG = "tag"

        // 广告平台类型
        const val KEY_AD_UNION_TYPE = "adUnionType"

    }

}
