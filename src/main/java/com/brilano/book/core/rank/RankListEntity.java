/*
 * Ranking page holder that keeps its id and current page as strings, unlike RankBookRes.
 */
package com.brilano.book.core.rank;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RankListEntity {
    public String nRankId;
    public String szRankDesc;
    public String nCurrentPage;
    public List<RankBookEntity> aryBookList;
}
