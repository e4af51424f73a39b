/*
 * Wraps a list of RankInfo rows; the constructor keeps the given reference without copying it.
 */
package com.yy.mobile.framework.revenuesdk.gift.result;

import com.yy.mobile.framework.revenuesdk.gift.model2.RankInfo;

import java.util.List;

public class RankListHolder {

    /** 排行榜集合 */
    private List<RankInfo> rankList;

    public RankListHolder(List<RankInfo> rankList) {
        this.rankList = rankList;
    }
}
