package com.brilano.book.core.adunion.model

/**
 * The value of AdInfoCallBack.event. Reordering the constants changes their ordinals.
 */
enum class AdInfoCallBackEvent {

    // 广告展示
    AD_SHOW,

    // 广告点击
    AD_CLICK,

    // 广告销毁
    AD_DESTROY,

    // 广告异常
    EXCEPTION

}
