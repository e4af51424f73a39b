/*
 * Sly message that wraps the SDK's gift combo-finish payload, tagged with the app id and uid
 * passed to the SDK callback.
 */
package tv.athena.revenue.api.message;

public class GiftComboFinishMessage extends RevenueMessage {

    private com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo comboFinishInfo;

    public GiftComboFinishMessage(int appId, int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo comboFinishInfo) {
        super(appId, uid);
        this.comboFinishInfo = comboFinishInfo;
    }

    public com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo getComboFinishInfo() {
        return comboFinishInfo;
    }
}
