/*
 * Sly message that wraps the SDK's multi-gift broadcast payload with the app id and uid. The
 * accessor is named getMultiBroadcastInfo.
 */
package tv.athena.revenue.api.message;

public class MultiGiftBroadcastMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo multiGiftInfo;

    public MultiGiftBroadcastMessage(int appId, int uid, com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo multiGiftInfo) {
        super(appId, uid);
        this.multiGiftInfo = multiGiftInfo;
    }

    public com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo getMultiBroadcastInfo() {
        return multiGiftInfo;
    }
}
