/*
 * Sly message that carries the SDK's gift-bag-add payload with the app id and uid. The SDK type is
 * fully qualified because it shares this name.
 */
package tv.athena.revenue.api.message;

public class GiftBagAddMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage giftBagAddInfo;

    public GiftBagAddMessage(int appId, int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage giftBagAddInfo) {
        super(appId, uid);
        this.giftBagAddInfo = giftBagAddInfo;
    }
}
