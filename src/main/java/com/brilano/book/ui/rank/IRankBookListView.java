/*
 * View side of one rank's book list; each callback's isRefresh tells a first load or refresh apart
 * from a further page.
 */
package com.brilano.book.ui.rank;

import com.brilano.book.core.rank.RankBookEntity;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IRankBookListView extends MvpView {
    void onGetBookData(List<RankBookEntity> data, boolean isRefresh);
    void setRankDesc(String rankDesc);
    void onGetError(boolean isRefresh);
    void onNoData(boolean isRefresh);
}
