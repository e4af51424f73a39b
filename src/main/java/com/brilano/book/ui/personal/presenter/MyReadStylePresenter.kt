/*
 * Pairs MyReadStyleActivity with the lifecycle presenter base, adding no logic.
 */
package com.brilano.book.ui.personal.presenter

import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.ui.personal.component.MyReadStyleActivity

class MyReadStylePresenter : LifecyclePresenter<MyReadStyleActivity>() {
}
