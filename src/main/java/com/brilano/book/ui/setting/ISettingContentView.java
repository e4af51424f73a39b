/*
 * View contract of the MVP setting-content screen, with no extra methods.
 */
package com.brilano.book.ui.setting;

import com.brilano.book.mvp.view.MvpView;

public interface ISettingContentView extends MvpView {
}
