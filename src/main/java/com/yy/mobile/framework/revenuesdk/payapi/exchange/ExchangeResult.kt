/*
 * Immutable record of a currency exchange outcome: source and target types, their remaining
 * balances, amount received and ratio, per the field comments.
 */
package com.yy.mobile.framework.revenuesdk.payapi.exchange

data class ExchangeResult(
    // 源币种type
    private val srcCurrencyType: Int,
    // 源币种剩余币数
    private val srcRemainAmount: Long,
    // 目标币种type
    private val destCurrencyType: Int,
    // 目标币种剩余币数
    private val descRemainAmount: Long,
    // 兑换出目标币的币数
    private val exchangeDestAmount: Long,
    // 兑换比例
    private val exchangeAmount: Int
)
