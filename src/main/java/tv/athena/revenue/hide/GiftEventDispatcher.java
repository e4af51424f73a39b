/*
 * Bridges the revenue SDK's gift callbacks onto the Sly message bus. RevenueService.initRevenue
 * registers the single shared instance on every SDK instance's gift service. From then on, each of
 * the six callbacks wraps the SDK payload, together with the appId and uid it came with, in the
 * matching message class and posts it. Any Sly subscriber can receive these messages without
 * referencing the SDK's callback interface. The class keeps no state besides the singleton
 * reference, so callbacks from different SDK instances are not distinguished except by appId.
 */
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.gift.IGiftEventCallback;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;

import tv.athena.core.sly.Sly;
import tv.athena.revenue.api.message.GiftBagAcquireMessage;
import tv.athena.revenue.api.message.GiftBagAddMessage;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.GiftComboFinishMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;
import tv.athena.revenue.api.message.PackageWalletUpdateMessage;

/**
 * @see IGiftEventCallback
 * 礼物消息转发；
 *
 */
public class GiftEventDispatcher implements IGiftEventCallback {

    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static GiftEventDispatcher instance;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers still get
     * one shared instance.
     */
    public static GiftEventDispatcher getInstance() {
        synchronized (GiftEventDispatcher.class) {
            if (instance == null) {
                instance = new GiftEventDispatcher();
            }
            return instance;
        }
    }

    @Override
    public void onGiftBroadcastInfo(final int appId, final int uid, GiftBroInfo giftBroadcastInfo) {
        // Posts and returns at once; no data is stored here.
        Sly.INSTANCE.post(new GiftBroadcastMessage(appId, uid, giftBroadcastInfo));
    }

    @Override
    public void onGiftComboFinishInfo(final int appId, final int uid,  GiftComboFinishInfo comboFinishInfo) {
        Sly.INSTANCE.post(new GiftComboFinishMessage(appId, uid, comboFinishInfo));
    }

    @Override
    public void onGiftBagAddUnicast(final int appId, final int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage giftBagAddInfo) {
        Sly.INSTANCE.post(new GiftBagAddMessage(appId, uid, giftBagAddInfo));
    }

    @Override
    public void onGiftBagAcquireUnicast(final int appId, final int uid, com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage giftBagAcquireInfo) {
        Sly.INSTANCE.post(new GiftBagAcquireMessage(appId, uid, giftBagAcquireInfo));
    }

    @Override
    public void onPackageWalletUpdate(final int appId, final int uid, PackageWalletUpdateInfo packageWalletUpdateInfo) {
        Sly.INSTANCE.post(new PackageWalletUpdateMessage(appId, uid, packageWalletUpdateInfo));
    }

    @Override
    public void onMultiGiftBroadcastInfo(final int appId, final int uid, MultiGiftInfo multiGiftInfo) {
        Sly.INSTANCE.post(new MultiGiftBroadcastMessage(appId, uid, multiGiftInfo));
    }
}
