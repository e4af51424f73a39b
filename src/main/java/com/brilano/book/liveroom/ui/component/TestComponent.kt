/*
 * Component that supplies a TestPresenter as its presenter and empties its optional cache map, if
 * one exists, when its view is destroyed.
 */
package com.brilano.book.liveroom.ui.component

import com.brilano.book.liveroom.template.base.Component
import com.brilano.book.liveroom.ui.presenter.TestPresenter
import com.brilano.book.mvp.presenter.MvpPresenter

class TestComponent : Component() {


    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }


    protected fun newPresenter(): TestPresenter {
        return TestPresenter()
    }

    /**
     * Stays null until assigned; the safe call in clearCache makes clearing a no-op in that case.
     */
    private var cache: HashMap<Any, Any>? = null

    fun clearCache() {
        cache?.clear();
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
