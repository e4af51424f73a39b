/*
 * Sly message that wraps the SDK's gift broadcast payload, tagged with the app id and uid it
 * arrived for. The accessor is named getBroadcastInfo.
 */
package tv.athena.revenue.api.message;

public class GiftBroadcastMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo giftBroadcastInfo;

    public GiftBroadcastMessage(int appId, int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo giftBroadcastInfo) {
        super(appId, uid);
        this.giftBroadcastInfo = giftBroadcastInfo;
    }

    public com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo getBroadcastInfo() {
        return giftBroadcastInfo;
    }
}
