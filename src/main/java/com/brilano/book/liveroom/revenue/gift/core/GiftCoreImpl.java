/*
 * Implements the gift service as an enum singleton that forwards sends and balance queries to the
 * IRevenueUIService found through Axis. Each send first records its gift, count, room, receivers
 * and send kind, so that comboSend can replay it. Successful sends trigger queryBalance, which
 * stores the latest balance in mBalance. checkIsBalanceEnough compares only against that cached
 * value. release leaves the PublishSubjects and the last-send state untouched.
 */
package com.brilano.book.liveroom.revenue.gift.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * 礼物服务相关接口的封装
 */
public enum GiftCoreImpl implements GiftCoreApi {
    INSTANCE;

    public static final String TAG = "GiftCoreImpl";
    /**
     * Failure code that comboSend passes to the callback, with an empty reason, when the local
     * balance check fails.
     */
    public static final int BALANCE_UN_ENOUGH = -1234;//余额不够
    private static final int TYPE_COMMON = 0;//普通送礼
    private static final int TYPE_MULTI = 1;//多人送礼

    /**
     * Each send sets this to TYPE_COMMON or TYPE_MULTI, and comboSend reads it to choose which
     * stored parameters to replay.
     */
    private int sendType;
    //控制连送状态的信号
    private PublishSubject<Boolean> comboGiftBehaviorSubject = PublishSubject.create();
    private PublishSubject<Boolean> comboViewBehaviorSubject = PublishSubject.create();

    // 广播礼物信息
    private PublishSubject<GiftBroadcastInfo> giftBroBehaviorSubject = PublishSubject.create();

    @Override
    public PublishSubject<Boolean> getComboGiftBehaviorSubject() {
        return comboGiftBehaviorSubject;
    }

    @Override
    public PublishSubject<Boolean> getComboViewBehaviorSubject() {
        return comboViewBehaviorSubject;
    }

    @Override
    public PublishSubject<GiftBroadcastInfo> getGiftBroBehaviorSubject() {
        return giftBroBehaviorSubject;
    }

    /** 最近一次的礼物信息 */
    private GiftInfo mLastGiftInfo;

    /** 最后一次发送的礼物数目 */
    private int mLastCount;

    /** 最后一次送的礼物sid */
    private long mLastSid;

    /**
     * Room owner uid of the last send; comboSend passes it as ownerUid for both send kinds.
     */
    private long mLastRoomOwnerUid;

    /** 最后一次送的礼物ownerUid */
    private long mLastOwnerUid;

    /** 最后一次送的礼物 接收者的名称 */
    private String mLastReceiverName;

    /** 多人送礼目标缓存 */
    List<GiftSeatUser> mSendTargetCache;

    /**多人模式最后一次送礼对象*/
    private List<SendMultiGiftParam.RecverUserInfo> mTargetUsers;

    /** 用户余额 */
    private long mBalance;

    @Override
    public void sendGiftToMultiUser(GiftInfo giftInfo, int count,
                                    long ownerUid, List<SendMultiGiftParam.RecverUserInfo> targetUsers,
                                    long sid, @NonNull IGiftRequestCallback<SendGiftResult> callback) {
        // The parameters are stored before the request, whether or not it later succeeds, so
        // comboSend replays them even after a failed send.
        sendType = TYPE_MULTI;
        saveLastSendInfo(giftInfo, count, ownerUid, targetUsers, sid);
        Axis.INSTANCE.getService(IRevenueUIService.class).sendGiftToMultiUser(giftInfo.propsId, count, ownerUid, targetUsers, sid,
                new IGiftRequestCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleMultiSendSuccess((SendGiftResult) result);
                    }

                    public void handleMultiSendSuccess(SendGiftResult result) {
                        // Refreshes the cached balance through the same singleton before reporting
                        // success; the null callback means the result only updates mBalance.
                        GiftCoreApi.Provider.getInstance().queryBalance(null);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        if (callback != null) {
                            callback.onFail(code, reason);
                        }
                    }
                });
    }

    @Override
    public void sendGift(GiftInfo giftInfo, int count, long ownerUid,
                         long privilegeOwnerUid, String receiveName,
                         long sid, IGiftRequestCallback<SendGiftResult> callback) {
        int giftId = giftInfo.propsId;
        sendType = TYPE_COMMON;
        // privilegeOwnerUid is stored as the receiver uid and ownerUid as the room owner uid;
        // comboSend relies on this mapping when it calls sendGift again.
        saveLastSendInfo(giftInfo, count, ownerUid, privilegeOwnerUid, receiveName, sid);
        Axis.INSTANCE.getService(IRevenueUIService.class).sendGiftToUser(giftId, count, ownerUid,
                privilegeOwnerUid, receiveName, sid, new IGiftRequestCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSendSuccess((SendGiftResult) result);
                    }

                    // Reports success to the caller first, then refreshes the balance, then logs
                    // the result and reports a stats event, but only when the result is non-null.
                    public void handleSendSuccess(SendGiftResult result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        // 请求余额
                        queryBalance(null);
                        if (result != null) {
                            KLog.debug(TAG, "sendGift onSuccess result: " + result.toString());
                            HiidoReporter2.INSTANCE.reportEvent("11601", "0022");
                        }
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        KLog.error(TAG, "sendGift onFail code: " + code + ", failReason : " + reason);
                        if (callback != null) {
                            callback.onFail(code, reason);
                        }
                    }
                });
    }

    @Override
    public void comboSend(IGiftRequestCallback<SendGiftResult> callback) {
        // Example: a last multi send of count 2 to 3 receivers at price 10 needs a cached balance
        // of 60; with 50, the callback gets BALANCE_UN_ENOUGH and no request is made.
        if (sendType == TYPE_MULTI) {
            // A null receiver list is replaced by an empty one, which makes the required amount
            // zero.
            if (mTargetUsers == null) {
                mTargetUsers = new ArrayList<>();
            }
            if (!checkIsBalanceEnough(mLastGiftInfo, mLastCount * mTargetUsers.size())) {
                callback.onFail(BALANCE_UN_ENOUGH, "");
                return;
            }
            sendGiftToMultiUser(mLastGiftInfo, mLastCount,
                    mLastRoomOwnerUid,
                    mTargetUsers, mLastSid,
                    callback);
        } else {
            if (!checkIsBalanceEnough(mLastGiftInfo, mLastCount)) {
                callback.onFail(BALANCE_UN_ENOUGH, "");
                return;
            }
            sendGift(mLastGiftInfo, mLastCount,
                    mLastRoomOwnerUid, mLastOwnerUid,
                    mLastReceiverName, mLastSid, callback);
        }
    }

    /**
     * Overwrites the shared fields but leaves mTargetUsers unchanged; sendType, not the presence
     * of old receivers, decides which set comboSend uses.
     */
    private void saveLastSendInfo(GiftInfo giftInfo, int count,
                                  long roomOwnerUid,
                                  long targetUid,
                                  String receiveName, long sid) {
        mLastGiftInfo = giftInfo;
        mLastCount = count;
        mLastSid = sid;

        mLastOwnerUid = targetUid;
        mLastReceiverName = receiveName;
        mLastRoomOwnerUid = roomOwnerUid;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list alter what comboSend
     * sends; mLastOwnerUid and mLastReceiverName keep their earlier values.
     */
    private void saveLastSendInfo(GiftInfo giftInfo, int count, long ownerUid, List<SendMultiGiftParam.RecverUserInfo> targetUids, long sid) {
        mLastGiftInfo = giftInfo;
        mLastCount = count;
        mLastSid = sid;

        mTargetUsers = targetUids;
        mLastRoomOwnerUid = ownerUid;
    }

    @Override
    public void setSendTargetCache(List<GiftSeatUser> users) {
        // Stores the caller's list itself, so when release clears it, the caller's list is emptied
        // too.
        mSendTargetCache = users;
    }

    @Override
    public List<GiftSeatUser> getSendTargetCache() {
        return mSendTargetCache;
    }

    /** 检测用户余额是否足够 */
    @Override
    public boolean checkIsBalanceEnough(GiftInfo giftInfo, int count) {
        // Uses only the first pricing entry: a price of 10 and a count of 3 need a balance of at
        // least 30. With no gift or no pricing data, it reports the balance as enough.
        if (giftInfo != null && giftInfo.pricingList != null && giftInfo.pricingList.size() > 0) {
            return mBalance >= (giftInfo.pricingList.get(0).currencyAmount * count);
        } else {
            return true;
        }
    }

    /** 查询余额 */
    @Override
    public void queryBalance(@NonNull IGiftRequestCallback<Long> callback) {
        // A null callback is accepted; the response still updates mBalance, and failures are only
        // logged.
        tv.athena.core.axis.Axis.INSTANCE.getService(IRevenueUIService.class).getBalance(new IGiftRequestCallback() {

            @Override
            public void onSuccess(Object object) {
                handleBalance((Long) object);
            }

            public void handleBalance(Long result) {
                tv.athena.klog.api.KLog.info(TAG, "queryBalance result : " + result);
                // mBalance is 0 until the first successful query, so before then any gift with a
                // positive price fails the balance check.
                mBalance = result;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int code, String reason) {
                tv.athena.klog.api.KLog.info(TAG, "queryBalance onFail code: " + code + ", failReason : " + reason);
                if (callback != null) {
                    callback.onFail(code, reason);
                }
            }
        });
    }

    @Override
    public long getOwnerUidFromExpend(final String expend) {
        // Returns 0 for null or empty input, for JSON without roomOwnerUid, and when parsing or
        // reading the value throws; for example {"roomOwnerUid":123} gives 123.
        if (TextUtils.isEmpty(expend)) {
            return 0;
        }

        try {
            JSONObject jsonObject = new JSONObject(expend);
            if (jsonObject.has("roomOwnerUid")) {
                return jsonObject.getLong("roomOwnerUid");
            }
        } catch (JSONException ex) {
            KLog.info(TAG, "getOwnerUidFromExpend e: " + ex);
        }
        return 0;
    }

    @Override
    public void release() {
        // Only the receiver cache is emptied; the last-send state, the cached balance and the
        // subjects stay as they are, so comboSend still replays the previous gift.
        if (mSendTargetCache != null) {
            mSendTargetCache.clear();
        }
    }
}
