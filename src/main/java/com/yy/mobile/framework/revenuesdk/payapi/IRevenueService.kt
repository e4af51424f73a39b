/*
 * Revenue service that also receives data through IRevenueDataReceiver and lets callers add or
 * remove listeners told of currency charge messages.
 */
package com.yy.mobile.framework.revenuesdk.payapi

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataReceiver
import com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage

interface IRevenueService : IRevenueDataReceiver {

    interface DataReceiveListener {
        fun onCurrencyMessage(currencyChargeMessage: CurrencyChargeMessage)
    }

    fun addDataReceiveListener(listener: DataReceiveListener)

    fun removeDataReceiveListener(listener: DataReceiveListener)
}
