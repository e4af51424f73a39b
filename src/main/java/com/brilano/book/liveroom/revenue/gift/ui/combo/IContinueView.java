/*
 * Lets the combo component be told to show or hide its combo-send button.
 */
package com.brilano.book.liveroom.revenue.gift.ui.combo;

import com.brilano.book.mvp.view.MvpView;

/**
 * 连击的按钮
 */
public interface IContinueView extends MvpView {
    void showContinueBtn(boolean show);
}
