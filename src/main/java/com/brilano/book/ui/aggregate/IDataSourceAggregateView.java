/*
 * Marker view contract for the data-source aggregate screen, declaring no methods.
 */
package com.brilano.book.ui.aggregate;

import com.brilano.book.mvp.view.MvpView;

public interface IDataSourceAggregateView extends MvpView {
}
