/*
 * Declares the gift-sending service: sending to one or several receivers, repeating the last send,
 * checking and refreshing the balance, and a receiver cache. It also exposes three PublishSubject
 * streams for combo and broadcast signals. Provider.getInstance hands out the single enum
 * implementation, so every caller shares the same last-send state and cached balance.
 */
package com.brilano.book.liveroom.revenue.gift.core;

import android.support.annotation.NonNull;

import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public interface GiftCoreApi {
    /** 发送连送礼物的信号 */
    PublishSubject<Boolean> getComboGiftBehaviorSubject();

    /** 续送礼物时候控制界面显示 */
    PublishSubject<Boolean> getComboViewBehaviorSubject();

    /** 发送礼物广播信号 */
    PublishSubject<GiftBroadcastInfo> getGiftBroBehaviorSubject();

    void sendGiftToMultiUser(GiftInfo giftInfo, int count, long ownerUid,
                             List<SendMultiGiftParam.RecverUserInfo> targetUsers, long sid,
                             @NonNull IGiftRequestCallback<SendGiftResult> callback);

    void sendGift(GiftInfo giftInfo,
                  int count,
                  long ownerUid,
                  long privilegeOwnerUid,
                  String targetName,
                  long sid, IGiftRequestCallback<SendGiftResult> callback);

    /**
     * Repeats whichever send was made most recently, with the same gift, count and receivers; a
     * send through sendGift or sendGiftToMultiUser has to come first.
     */
    void comboSend(IGiftRequestCallback<SendGiftResult> callback);

    /** 判断用户余额是否够购买 */
    boolean checkIsBalanceEnough(GiftInfo giftInfo, int count);

    /** 查询余额 */
    void queryBalance(@NonNull IGiftRequestCallback<Long> callback);

    //释放
    void release();

    /**
     * Reads roomOwnerUid from a JSON string, giving 0 when it is absent or cannot be read.
     */
    long getOwnerUidFromExpend(String expend);

    /** 设置送礼目标的Cache */
    void setSendTargetCache(List<GiftSeatUser> users);

    /** 获取送礼目标Cache */
    List<GiftSeatUser> getSendTargetCache();

    class Provider {
        public static GiftCoreApi getInstance() {
            return GiftCoreImpl.INSTANCE;
        }
    }
}
