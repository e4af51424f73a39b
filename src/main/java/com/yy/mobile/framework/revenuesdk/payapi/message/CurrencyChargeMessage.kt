package com.yy.mobile.framework.revenuesdk.payapi.message

/**
 * A recharge of a user's currency, as the pay service reports it.
 */
data class CurrencyChargeMessage(
    val appId: Int,
    val uid: Long,
    val currencyType: Int,
    val amount: Long,
    val orderId: String
)
