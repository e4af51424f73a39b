/*
 * View callbacks the group aggregate presenter can use to report empty or failed results.
 */
package com.brilano.book.ui.aggregate;

import com.brilano.book.mvp.view.MvpView;

public interface IGroupAggregateView extends MvpView {

    /**
     * presenter返回空结果
     */
    void onNoData();

    /**
     * presenter返回error
     */
    void onGetError();
}
