package com.brilano.book.core.adunion.sdk.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description: 阅读器广告类型,配置对应的广告位
 *
 */
@ProguardKeepClass
enum class ReaderUnionAdType(var type: Int, var subType: Int, var posId: String, desc: String) {
    //开屏广告-半屏
    Splash_Half(1, 1, "SPLASH_POS_ID_PLACEHOLDER", "开屏广告_半屏"),
    ///** 开屏广告-全屏 */
    Splash_Full(1, 2, "SPLASH_POS_ID_PLACEHOLDER", "开屏广告_全屏"),
    ///** 原生自渲染-图文-多主图-左图右文 */
    NativeRender_LeftPicText(2, 1, "NATIVE_POS_ID_PLACEHOLDER", "原生自渲染(图文_多主图_左图右文)"),
    ///** 原生自渲染-图文-多主图-右图左文 */
    NativeRender_RightPicText(2, 2, "NATIVE_POS_ID_PLACEHOLDER", "原生自渲染(图文_多主图_右图左文)"),
    ///** 原生自渲染-图文-多主图-上文下图 */
    NativeRender_BottomPicText(2, 3, "NATIVE_POS_ID_PLACEHOLDER", "原生自渲染(图文_多主图_上文下图)"),

}
