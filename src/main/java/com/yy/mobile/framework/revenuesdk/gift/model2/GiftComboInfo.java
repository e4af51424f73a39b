/*
 * Plain data for a gift combo: whether it has finished, the hit count and an interval time. Used
 * by the broadcast, combo-finish and multi-gift models, and all three fields are printed by
 * toString.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

public class GiftComboInfo {
    //连击是否结束
    public boolean isFinishCombo;
    //连击次数
    public long comboHits;
    //间隔时间
    public long intervalTime;

    @Override
    public String toString() {
        return "GiftComboInfo{" +
                "isFinishCombo=" + isFinishCombo +
                ", comboHits=" + comboHits +
                ", intervalTime=" + intervalTime +
                '}';
    }
}
