/*
 * Result of loading all gifts: appId, channel id, a version and an expand string, and the bean
 * package GiftInfo list; toString prints appId, channelId and giftList but not version or expand.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

public class LoadAllGiftResult {

    /** 业务id */
    public int appId;
    /** 渠道 */
    public int channelId;
    public String version;
    public String expand;
    /** 礼物详情 */
    public List<GiftInfo> giftList;

    @Override
    public String toString() {
        return "LoadAllGiftResult{" +
                "appId=" + appId +
                ", channelId=" + channelId +
                ", giftList=" + giftList +
                '}';
    }
}
