/*
 * Plain data sent when a gift combo finishes: the prop id and count, channel, sender and receiver
 * ids and nicknames, business type, an extension string named expend, combo state and gift
 * details, all printed by toString.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

/**
 * giftInfo is the bean package GiftInfo because of the explicit import, while giftComboInfo is the
 * model2 GiftComboInfo from the same package.
 */
public class GiftComboFinishInfo {

    /** 礼物ID(同giftid), 和后台对应，单人礼物在1-6000段 */
    public int propsId;
    /** 礼物的个数 */
    public int count;
    /** 礼物赠送的渠道 */
    public int usedChannel;
    /** 送礼人用户id */
    public long senderUid;
    /** 送礼人用户nickname */
    public String senderNickname;
    /** 收礼人用户id */
    public long recverUid;
    /** 收礼人用户nickname */
    public String recverNickname;
    /** 业务类型 */
    public int businessType;
    /** 扩展消息 json string */
    public String expend;
    //连击信息
    public GiftComboInfo giftComboInfo;
    //礼物信息
    public GiftInfo giftInfo;



    @Override
    public String toString() {
        // Nested giftComboInfo and giftInfo are printed through their own toString; a null one
        // prints as null.
        return "GiftComboFinishInfo{" +
                "propsId=" + propsId +
                ", count=" + count +
                ", usedChannel=" + usedChannel +
                ", senderuid=" + senderUid +
                ", sendernickname='" + senderNickname + '\'' +
                ", recveruid=" + recverUid +
                ", recvernickname='" + recverNickname + '\'' +
                ", business_type=" + businessType +
                ", expend='" + expend + '\'' +
                ", giftComboInfo=" + giftComboInfo +
                ", giftInfo=" + giftInfo +
                '}';
    }
}
