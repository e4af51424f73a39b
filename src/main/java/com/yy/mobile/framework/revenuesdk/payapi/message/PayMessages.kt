package com.yy.mobile.framework.revenuesdk.payapi.message

/** A consumption of currency the server confirmed. */
data class ConsumeConfirmMessage(val uid: Long, val orderId: String, val amount: Long)

/** A delayed (expiring) amount on the user's account. */
data class AccountDelayMessage(val uid: Long, val currencyType: Int, val amount: Long, val expireDate: String)

/** What a pay channel answers: the order, its result and the request it belongs to. */
data class PayCallbackInfo(val orderId: String, val result: String, val requestId: Long)
