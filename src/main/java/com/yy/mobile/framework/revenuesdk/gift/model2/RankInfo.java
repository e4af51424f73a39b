/*
 * One leaderboard row with uid, total value and rank position; RankEntranceResponse builds one per
 * object in the ranks array, and toString prints all three.
 */
package com.yy.mobile.framework.revenuesdk.gift.model2;

public class RankInfo {

    /** uid */
    public long uid;

    /** 总价值数 */
    public long value;

    /** 排行名次 */
    public int rank;

    @Override
    public String toString() {
        return "RankInfo{" +
                "uid=" + uid +
                ", value=" + value +
                ", rank=" + rank +
                '}';
    }
}
