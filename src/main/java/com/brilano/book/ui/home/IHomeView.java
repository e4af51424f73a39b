/*
 * Marker view interface for HomeActivity, adding nothing to MvpView.
 */
package com.brilano.book.ui.home;

import com.brilano.book.mvp.view.MvpView;

public interface IHomeView extends MvpView {
}
