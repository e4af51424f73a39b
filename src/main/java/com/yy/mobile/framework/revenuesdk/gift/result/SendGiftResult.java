/*
 * Result of sending a paid gift: appId, channel id and a GiftResultInfo with the send details.
 * toString prints them together, and resInfo appears as a class name and hash because
 * GiftResultInfo does not override toString.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.model2.GiftResultInfo;

/**
 * 发送收费道具
 */

public class SendGiftResult {

    /** 业务id */
    public int appId;
    /** 渠道 */
    public int channelId;
    /** 资源详情 */
    public GiftResultInfo resInfo;

    @Override
    public String toString() {
        return "SendGiftResult{" +
                "appId=" + appId +
                ", channelId=" + channelId +
                ", resInfo=" + resInfo +
                '}';
    }
}
