package com.yy.mobile.framework.revenuesdk.gift.model2;

/**
 * Outcome of sending one charged gift; serialId and orderId trace the payment.
 */
public class GiftResultInfo {

    /** 渠道 */
    public int usedChannel;
    /** 错误信息 */
    public String message;
    /** e币支付跟踪信息id */
    public long serialId;
    /** 礼物ID， 和后台对应 ,单人礼物在1-6000段 */
    public int propsId;
    /** 礼物个数*/
    public int count;
    /** 业务ID*/
    public int businessType;
    /** 订单号 */
    public String orderId;
    /** 送礼人用户id */
    public long senderUid;
    /** 送礼人用户nickname */
    public String senderNickname;
    /** 收礼人用户id */
    public long recverUid;
    /** 收礼人用户nickname */
    public String recverNickname;
    /** 扩展消息 json string */
    public String expand;
    public int appId;
    public String confirmUrl;
    public long realRecverUid;
    public String realRecverNickname;
    public int buyCount;


}
