/*
 * Presenter with no members of its own, bound to SettingContentFragment through
 * LifecyclePresenter.
 */
package com.brilano.book.ui.setting;

import com.brilano.book.mvp.presenter.LifecyclePresenter;

public class SettingContentPresenter extends LifecyclePresenter<SettingContentFragment> {
}
