/*
 * Marker view interface for the ad debug screen; adds nothing to MvpView.
 */
package com.brilano.book.ui.setting.ad;

import com.brilano.book.mvp.view.MvpView;

public interface GDTAdUnionDebugView extends MvpView{
}
