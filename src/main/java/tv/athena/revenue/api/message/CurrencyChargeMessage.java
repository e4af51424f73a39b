package tv.athena.revenue.api.message;

/**
 * Posted on SlyBus when the pay service reports a recharge of the user's currency.
 */
public class CurrencyChargeMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage currencyChargeInfo;

    public CurrencyChargeMessage(int appId, int uid,
                                 com.yy.mobile.framework.revenuesdk.payapi.message.CurrencyChargeMessage currencyChargeInfo) {
        super(appId, uid);
        this.currencyChargeInfo = currencyChargeInfo;
    }

    @Override
    public String toString() {
        return "CurrencyChargeMessage{appId=" + appId + ", uid=" + uid + ", info=" + currencyChargeInfo + "}";
    }
}
