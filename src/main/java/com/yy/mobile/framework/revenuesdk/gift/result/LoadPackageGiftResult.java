/*
 * Result of loading package gifts: appId, the channel id passed when loading, and the bean package
 * GiftInfo list, all printed by toString for logs.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

public class LoadPackageGiftResult {

    /** 业务id */
    public int appId;
    /** 拉取时传递的频道ID  */
    public int channelId;
    /** 礼物详情 */
    public List<GiftInfo> packageGiftList;

    @Override
    public String toString() {
        return "LoadPackageGiftResult{" +
                "appId=" + appId +
                ", channelId=" + channelId +
                ", packageGiftList=" + packageGiftList +
                '}';
    }
}
