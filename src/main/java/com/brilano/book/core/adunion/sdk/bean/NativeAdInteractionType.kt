package com.brilano.book.core.adunion.sdk.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description: Native广告交互类型
 *
 */
@ProguardKeepClass
enum class NativeAdInteractionType(var type: Int, desc: String) {
    //命令跳转
    CMD(1, "命令跳转"),
    //H5跳转
    H5(2, "h5交互"),
    //APK下载
    APK_DOWNLOAD(3, "APK下载"),
    //拨打电话
    PHONE_CALL(4, "拨打电话"),

}
