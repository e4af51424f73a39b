/*
 * Sly message that wraps the SDK's gift-bag-acquire payload together with the app id and uid. The
 * SDK type shares this simple name, so it is written fully qualified.
 */
package tv.athena.revenue.api.message;

public class GiftBagAcquireMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage giftBagAcquireInfo;

    public GiftBagAcquireMessage(int appId, int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage giftBagAcquireInfo) {
        super(appId, uid);
        this.giftBagAcquireInfo = giftBagAcquireInfo;
    }

    public com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage getGiftBagAcquireInfo() {
        return giftBagAcquireInfo;
    }
}
