/*
 * Presenter bound to DataSourceAggregateFragment, adding nothing to LifecyclePresenter.
 */
package com.brilano.book.ui.aggregate;

import com.brilano.book.mvp.presenter.LifecyclePresenter;

public class DataSourceAggregatePresenter extends LifecyclePresenter<DataSourceAggregateFragment> {
}
