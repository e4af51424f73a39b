package com.brilano.book.core.pay

import tv.athena.annotation.ProguardKeepClass

/**
 * 支付的统一实体
 */
@ProguardKeepClass
data class PayDataInfo(
    var appId: String?,
    var appOrderId: String? = "",
    var chId: String? = "",
    var appOrderTime: String? = "",
    var realChId: String? = "",
    var realPayMethod: String? = "",
    var payMethod: String? ="",
    var amount: Float? = 0f,
    var statusCode: String? = "",
    var statusMsg: String? = "",
    var chOrderId: String? = "",
    var chAccountId: String? ="",
    var submitTime: String? = "",
    var lastUpdateTime:String? = "",
    var payUrl:String? = "",
    var prodId:String? = "",
    var prodName:String? = "",
    var yyAmount:Float? = 0f,
    var orderAddiInfo: String? = "") {
}
