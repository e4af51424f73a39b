package com.brilano.book.liveroom.revenue.gift.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.model.ProductInfo;

import java.util.List;

public interface IRevenueUIService {

    /**
     * Must run before the other calls. The implementation quietly does nothing while its SDK
     * services are unset.
     */
    void init();

    /**
     * Results come only through callback, which must not be null.
     */
    void getToInfo(@NonNull IGiftRequestCallback<GiftListsHolder> callback);

    void payWithProductInfo(Activity activity,
                            ProductInfo productInfo,
                            PayType payType,
                            IPayCallback<String> callback);

    /** Sends count of the gift from the signed-in user to targetUid in room sid (room owner ownerUid). */
    void sendGiftToUser(int giftId, int count, long ownerUid, long targetUid, String targetName, long sid,
                        IGiftRequestCallback<SendGiftResult> callback);

    /** Sends count of the gift to each of the targets. */
    void sendGiftToMultiUser(int giftId, int count, long ownerUid, List<SendMultiGiftParam.RecverUserInfo> targets,
                             long sid, IGiftRequestCallback<SendGiftResult> callback);

    /** The signed-in user's balance of the gift currency. */
    void getBalance(IGiftRequestCallback<Long> callback);

    /** The gifts of the room. */
    void loadGifts(long roomId, long uid, boolean useFullPackage, IGiftRequestCallback<LoadAllGiftResult> callback);
}
