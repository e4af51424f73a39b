/*
 * Result of loading all gifts in raw form: appId, channel id and a RecvPropsInfo list, all printed
 * by toString, with giftList going through List.toString.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;

import java.util.List;

public class LoadAllGiftRawResult {

    /** 业务id */
    public int appId;
    /** 渠道 */
    public int channelId;

    /** 礼物详情 */
    public List<RecvPropsInfo> giftList;

    @Override
    public String toString() {
        return "LoadAllGiftResult{" +
                "appId=" + appId +
                ", channelId=" + channelId +
                ", giftList=" + giftList +
                '}';
    }
}
