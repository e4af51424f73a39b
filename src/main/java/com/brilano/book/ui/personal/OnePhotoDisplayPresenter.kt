/*
 * Presenter for `OnePhotoDisplayActivity` that adds nothing to its `LifecyclePresenter` base.
 */
package com.brilano.book.ui.personal

import com.brilano.book.mvp.presenter.LifecyclePresenter

class OnePhotoDisplayPresenter: LifecyclePresenter<OnePhotoDisplayActivity>()
