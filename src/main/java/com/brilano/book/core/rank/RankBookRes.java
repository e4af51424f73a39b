/*
 * One page of a ranking's books as returned by the rank API. It holds the rank id and description,
 * the page number, whether more pages follow and the books on this page.
 */
package com.brilano.book.core.rank;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RankBookRes {
    public long nRankId;
    public String szRankDesc;
    public int nPage;
    public boolean bHasMore;
    public List<RankBookEntity> aryBookList;

    @Override
    public String toString() {
        return "RankBookRes{" +
                "nRankId=" + nRankId +
                ", szRankDesc='" + szRankDesc + '\'' +
                ", nPage=" + nPage +
                ", bHasMore=" + bHasMore +
                ", aryBookList=" + aryBookList +
                '}';
    }
}
