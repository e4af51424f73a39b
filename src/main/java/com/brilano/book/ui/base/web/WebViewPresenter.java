/*
 * Binds a lifecycle presenter to WebViewFragment without adding any behaviour.
 */
package com.brilano.book.ui.base.web;

import com.brilano.book.mvp.presenter.LifecyclePresenter;

public class WebViewPresenter extends LifecyclePresenter<WebViewFragment> {

}
