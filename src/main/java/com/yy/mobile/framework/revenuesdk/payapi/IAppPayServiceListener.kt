/*
 * Callback contract for three kinds of pay-service message, one method per message type: consume
 * confirmations, currency charges and account delay notices.
 */
package com.yy.mobile.framework.revenuesdk.payapi

import com.yy.mobile.framework.revenuesdk.payapi.message.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.message.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage

interface IAppPayServiceListener {
    fun onConsumeConfirmMessage(consumeConfirmMessage: ConsumeConfirmMessage)
    fun onCurrencyChargeMessage(currencyChargeMessage: CurrencyChargeMessage)
    fun onAccountDelayMessage(accountDelayMessage: AccountDelayMessage)
}
