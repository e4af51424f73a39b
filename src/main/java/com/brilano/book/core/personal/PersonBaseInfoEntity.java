/*
 * Data holder for the user-center base-info reply, marked @Keep so its public fields keep their
 * names through code shrinking. toString lists every field for logging.
 */
package com.brilano.book.core.personal;

import android.support.annotation.Keep;

@Keep
public class PersonBaseInfoEntity {
    public int nIsSign; // 是否签到
    public int nIsSpecifiedTime; // 任务完成
    public String szSpecifiedTimeTitle;
    /**
     * ModulePersonalRepository treats only the value 1 as VIP, and any other value counts as not
     * VIP.
     */
    public int nIsVIP; // 是否是vip
    public int nReadTime; // 阅读时长
    public int nMyBookCoin;// 书币金额
    public String szWelfareID;
    public String szWelfareTitle;
    public long nVIPExpireTime; // vip过期时间
    public String szBubbleTitle; // PC 气包
    public int nNotFinishTask; // 未完成任务
    public long nCID; //channelId
    public long nBid; //bookId

    @Override
    public String toString() {
        return "PersonBaseInfoEntity{" +
                "nIsSign=" + nIsSign +
                ", nIsSpecifiedTime=" + nIsSpecifiedTime +
                ", szSpecifiedTimeTitle='" + szSpecifiedTimeTitle + '\'' +
                ", nIsVIP=" + nIsVIP +
                ", nReadTime=" + nReadTime +
                ", nMyBookCoin=" + nMyBookCoin +
                ", szWelfareID='" + szWelfareID + '\'' +
                ", szWelfareTitle='" + szWelfareTitle + '\'' +
                ", nVIPExpireTime=" + nVIPExpireTime +
                ", szBubbleTitle='" + szBubbleTitle + '\'' +
                ", nNotFinishTask=" + nNotFinishTask +
                ", nCID=" + nCID +
                ", nBid=" + nBid +
                '}';
    }
}
