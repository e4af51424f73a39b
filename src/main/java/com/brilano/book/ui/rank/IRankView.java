/*
 * View callbacks for the rank category list: categories received, an empty result, or a failed
 * load.
 */
package com.brilano.book.ui.rank;

import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.mvp.view.MvpView;

import java.util.List;

public interface IRankView extends MvpView {
    void onGetRankCategoryList(List<RankCategoryEntity> datas);
    void onNoData();
    void onDataError();
}
