/*
 * Result record for a gift sent to several receivers at once: request seq, sender, channel, charge
 * result with its error message, prop id and count, appId, an extension string, gift and combo
 * details, a confirm url and the receiver list, all printed by toString.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import java.util.ArrayList;
import java.util.List;

/**
 * giftInfo has the bean package GiftInfo type through the explicit import, and targetUsers holds
 * SendMultiGiftParam.RecverUserInfo entries from the model package.
 */
public class MultiGiftInfo {

    /** 唯一 ID*/
    public String seq;
    /** 送礼主体uid */
    public long uid;
    /** 渠道 */
    public int usedChannel;
    /** 扣费结果，0是成功 */
    public int result;
    /** 错误信息，result != 0时有效 */
    public String message;
    /** 礼物ID， 和后台对应 ,单人礼物在1-6000段 */
    public int propsId;
    /** 礼物个数*/
    public int count;
    /** 业务ID*/
    public int appId;
    /** 送礼人用户id */
    public long senderUid;
    /** 送礼人用户nickname */
    public String senderNickname;
    public String expend;
    //礼物信息
    public GiftInfo giftInfo;
    //连击信息
    public GiftComboInfo giftComboInfo;
    /** 扣费返回后需要调用业务方的confirm url */
    public String confirmUrl;
    /** 收礼人 */
    public List<SendMultiGiftParam.RecverUserInfo> targetUsers = new ArrayList<>();

    /**
     * targetUsers starts as an empty ArrayList, so a fresh instance prints [] for it unless the
     * field is later set to null.
     */
    @Override
    public String toString() {
        // giftInfo and giftComboInfo are wrapped in quotes and printed through their own toString,
        // so a null one prints as 'null'.
        return "MultiGiftInfo{" +
                "seq='" + seq + '\'' +
                ", uid=" + uid +
                ", usedChannel=" + usedChannel +
                ", result=" + result +
                ", message='" + message + '\'' +
                ", propsId=" + propsId +
                ", count=" + count +
                ", appId=" + appId +
                ", senderUid=" + senderUid +
                ", sendernickname='" + senderNickname + '\'' +
                ", expend='" + expend + '\'' +
                ", giftInfo='" + giftInfo + '\'' +
                ", giftComboInfo='" + giftComboInfo + '\'' +
                ", confirmUrl='" + confirmUrl + '\'' +
                ", targetUsers=" + targetUsers +
                '}';
    }
}
