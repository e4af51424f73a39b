/*
 * Immutable record of one recharge order, with amount, creation time, diamonds, currency, payment
 * channel, id and status.
 */
package com.yy.mobile.framework.revenuesdk.payapi.message

data class ChargeOrder(
    // 充值金额
    private val rechargeAmount: String,
    // 充值时间
    private val createTime: Long,
    // 钻石(充值)数量
    private val diamondAmount: Int,
    // 币种编码
    private val currencySymbol: String,
    // 支付方式
    private val payChannel: String,
    // 订单id
    private val id: Long,
    // 状态
    private val status: Int
)
