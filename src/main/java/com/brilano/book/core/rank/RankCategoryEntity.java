/*
 * Rank tab entry with an id, a name and a selection flag.
 */
package com.brilano.book.core.rank;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RankCategoryEntity {
    public int nRankId;
    public String szRankName;
    public boolean isChecked;

    /**
     * Builds ten fixed entries with ids 0 to 9 and names such as "3 榜", leaving isChecked false
     * and making no network call.
     */
    public static List<RankCategoryEntity> buildData() {
        List<RankCategoryEntity> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            RankCategoryEntity entity = new RankCategoryEntity();
            entity.nRankId = i;
            entity.szRankName = i + " 榜";
            list.add(entity);
        }

        return list;
    }
}
