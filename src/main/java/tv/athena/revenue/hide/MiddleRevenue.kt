/*
 * Connects the revenue SDK to the app. MiddleRevenue pairs a config with its SDK instance.
 * PayEventDispatcher takes the pay service's callbacks, posts only currency charges on SlyBus and
 * logs the other two. ResponseUnPack keeps a revenue answer's raw bytes for whoever reads data
 * afterwards.
 */
package tv.athena.revenue.hide

import com.yy.mobile.framework.revenuesdk.IRevenue
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.message.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.message.ConsumeConfirmMessage
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.RevenueConfig
import tv.athena.service.api.IUnPack

class MiddleRevenue(override val revenueConfig: RevenueConfig, override val revenue: IRevenue?) : IMiddleRevenue

/** What the SDK is handed as its delegate. */
class RevenueSdkDelegate

/** Posts the pay service's messages on SlyBus, as GiftEventDispatcher does for gifts. */
object PayEventDispatcher : IAppPayServiceListener {
    override fun onConsumeConfirmMessage(consumeConfirmMessage: ConsumeConfirmMessage) {
        KLog.info("PayEventDispatcher", "consume confirmed: $consumeConfirmMessage")
    }

    override fun onCurrencyChargeMessage(currencyChargeMessage: com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage) {
        // The whole SDK message goes along as the info, with its app id and uid also passed
        // separately so subscribers get them directly.
        Sly.post(tv.athena.revenue.api.message.CurrencyChargeMessage(
            currencyChargeMessage.appId, currencyChargeMessage.uid.toInt(), currencyChargeMessage))
    }

    override fun onAccountDelayMessage(accountDelayMessage: AccountDelayMessage) {
        KLog.info("PayEventDispatcher", "account delay: $accountDelayMessage")
    }
}

/** Keeps the bytes of a revenue answer. */
class ResponseUnPack : IUnPack {
    /**
     * Holds an empty array until unpack runs, so reading data before an answer arrives gives zero
     * bytes, not null.
     */
    var data: ByteArray = ByteArray(0)
        private set

    override fun unpack(data: ByteArray) {
        this.data = data
    }
}
