package tv.athena.revenue.hide

import com.yy.mobile.framework.revenuesdk.IRevenue
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.RevenueConfig

class MiddleRevenue(override val revenueConfig: RevenueConfig, override val revenue: IRevenue?) : IMiddleRevenue

/** What the SDK is handed as its delegate. */
class RevenueSdkDelegate

/** Posts the pay service's messages on SlyBus, as GiftEventDispatcher does for gifts. */
object PayEventDispatcher : com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener {
    override fun onConsumeConfirmMessage(consumeConfirmMessage: com.yy.mobile.framework.revenuesdk.payapi.message.ConsumeConfirmMessage) {
        tv.athena.klog.api.KLog.info("PayEventDispatcher", "consume confirmed: $consumeConfirmMessage")
    }

    override fun onCurrencyChargeMessage(currencyChargeMessage: com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage) {
        tv.athena.core.sly.Sly.post(tv.athena.revenue.api.message.CurrencyChargeMessage(
            currencyChargeMessage.appId, currencyChargeMessage.uid.toInt(), currencyChargeMessage))
    }

    override fun onAccountDelayMessage(accountDelayMessage: com.yy.mobile.framework.revenuesdk.payapi.message.AccountDelayMessage) {
        tv.athena.klog.api.KLog.info("PayEventDispatcher", "account delay: $accountDelayMessage")
    }
}

/** Keeps the bytes of a revenue answer. */
class ResponseUnPack : tv.athena.service.api.IUnPack {
    var data: ByteArray = ByteArray(0)
        private set

    override fun unpack(data: ByteArray) {
        this.data = data
    }
}
