/*
 * Plain data for one gift broadcast: the prop id and count, channel, sender and receiver ids and
 * nicknames, business type, an extension JSON string, gift and combo details, value, timing and a
 * remark. toString prints only part of these fields.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

/**
 * The giftInfo field here has the bean package GiftInfo type, because the explicit single-type
 * import takes precedence over the model2 class of the same name.
 */
public class GiftBroInfo {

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

    public long realRecverUid;

    public String realRecverNickname;
    /** 业务类型 */
    public int businessType;
    /** 扩展消息 json string */
    public String expand;
    //礼物信息
    public GiftInfo giftInfo;
    //连击信息
    public GiftComboInfo comboInfo;
    //道具价值
    public long propsCurrencyAmount;

    /** 广播时间 */
    public long timestamp;
    /** 过期时间 */
    public long expireTime;
    /** 产品自定义 */
    public String remark;


    @Override
    public String toString() {
        // usedChannel, realRecverUid, realRecverNickname, giftInfo, comboInfo, timestamp,
        // expireTime and remark are not included, so log lines built from this do not show them.
        return "GiftBroInfo{" +
                "propsId=" + propsId +
                ", count=" + count +
                ", senderuid=" + senderUid +
                ", sendernickname='" + senderNickname + '\'' +
                ", recveruid=" + recverUid +
                ", recvernickname='" + recverNickname + '\'' +
                ", business_type=" + businessType +
                ", expand='" + expand + '\'' +
                ", props_currency_amount=" + propsCurrencyAmount +
                '}';
    }
}
