/*
 * Declares the gift service's public operations in three groups. Eight requests take a parameter
 * object and answer through an IGiftRequestCallback typed to their result. Synchronous lookups
 * return gift lists or a single gift directly. Settings cover push listeners, a reporter, the
 * country code and cache clearing. Parameters and callbacks marked @NonNull must not be null.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import android.support.annotation.NonNull;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.CouponStoreParam;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftBagInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftListParam;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftPropInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftSendInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.SendGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.reporter.IGiftReporter;
import com.yy.mobile.framework.revenuesdk.gift.result.CouponStoreResult;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftRawResult;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadPackageGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.RankListHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;

import java.util.List;

/**
 * The revenue SDK's gift service (GiftServiceImpl): gift lists, sending, the user's accounts and
 * props, ranks, coupons, and listeners of gift pushes.
 */
public interface IGiftService {

    void loadAllGift(@NonNull GiftListParam param, @NonNull IGiftRequestCallback<LoadAllGiftResult> callback, boolean useFullPackage);

    void loadPackageGift(@NonNull GiftSendInfo param, @NonNull IGiftRequestCallback<LoadPackageGiftResult> callback);

    void loadReceiveGiftAmount(@NonNull GiftBagInfo param, @NonNull IGiftRequestCallback<LoadAllGiftRawResult> callback);

    /**
     * Sends to one receiver; sendGiftToMultiUser takes a list of receivers but answers with the
     * same SendGiftResult type.
     */
    void sendGiftToUser(@NonNull SendGiftParam param, @NonNull IGiftRequestCallback<SendGiftResult> callback);

    void sendGiftToMultiUser(@NonNull SendMultiGiftParam param, @NonNull IGiftRequestCallback<SendGiftResult> callback);

    void getToInfo(@NonNull GiftRecord param, @NonNull IGiftRequestCallback<GiftListsHolder> callback);

    void getRankEntranceInfo(@NonNull GiftPropInfo param, @NonNull IGiftRequestCallback<RankListHolder> callback);

    void queryUserCouponStore(@NonNull CouponStoreParam param, @NonNull IGiftRequestCallback<CouponStoreResult> callback);

    /**
     * These lookups return lists directly, without a callback; the second narrows a channel to one
     * live category.
     */
    List<GiftInfo> getAllGift(int usedChannel);

    List<GiftInfo> getAllGift(int usedChannel, int liveCategoryId);

    List<GiftInfo> getAllChannelGift();

    /**
     * The overload below adds a usedChannel to look in.
     */
    GiftInfo findGiftById(int giftId);

    GiftInfo findGiftById(int giftId, int usedChannel);

    void setCurrentUsedChannel(int usedChannel);

    /**
     * Listeners added here receive the push events declared in IGiftEventCallback.
     */
    void addGiftEventCallback(@NonNull IGiftEventCallback callback);

    void removeGiftEventCallback(@NonNull IGiftEventCallback callback);

    void registerGiftReporter(IGiftReporter giftReporter);

    /**
     * Clears every cached list; the method below clears only one channel and live category pair.
     */
    void clearAllGiftCache();

    void clearGiftCacheByChannelAndCategoryId(int usedChannel, int liveCategoryId);

    void setCountryCode(String countryCode);
}
