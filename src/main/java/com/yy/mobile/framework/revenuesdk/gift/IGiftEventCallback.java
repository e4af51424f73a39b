/*
 * Declares the listener of the gift service's pushes. Each method carries the app id and user id
 * with one push message: room broadcasts of gifts, finished combos and multi-receiver gifts, and
 * per-user notices of gift bag additions, acquisitions and package wallet changes.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;

/**
 * Listener of the gift service's pushes: gift, combo and multi-gift broadcasts, gift bag and
 * package wallet unicasts.
 */
public interface IGiftEventCallback {

    void onGiftBroadcastInfo(int appId, int uid, GiftBroInfo giftBroadcastInfo);

    void onGiftComboFinishInfo(int appId, int uid, GiftComboFinishInfo comboFinishInfo);

    void onGiftBagAddUnicast(int appId, int uid, GiftBagAddMessage giftBagAddInfo);

    void onGiftBagAcquireUnicast(int appId, int uid, GiftBagAcquireMessage giftBagAcquireInfo);

    /**
     * The account and prop lists in PackageWalletUpdateInfo are nullable, so either may be absent.
     */
    void onPackageWalletUpdate(int appId, int uid, PackageWalletUpdateInfo packageWalletUpdateInfo);

    void onMultiGiftBroadcastInfo(int appId, int uid, MultiGiftInfo multiGiftInfo);
}
