/*
 * Activity on the "/Social/WatchRecordAct" route that only hosts the record list. It inflates a
 * shared container layout, then resolves the "/Social/WatchRecord" fragment through ARouter and
 * places it in that container. Its own presenter is a WatchRecordActPresenter, and loading the
 * list is left to the fragment.
 */
package com.brilano.book.liveroom.ui.home.record

import android.os.Bundle
import android.support.v4.app.Fragment
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity

@Route(path = "/Social/WatchRecordAct")
class WatchRecordActivity : BaseFragmentActivity() {

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): WatchRecordActPresenter {
        return WatchRecordActPresenter()
    }

    companion object {
    }

    override fun getLayoutResId(): Int = R.layout.activity_social_container_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so a recreated activity also swaps in a fresh fragment.
        // commitAllowingStateLoss lets the commit go through even after state is saved. The cast
        // throws if the route does not yield a Fragment.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.social_component_container,
                ARouter.getInstance().build("/Social/WatchRecord").navigation(this) as Fragment,
                "WatchRecordFragment"
            )
            .commitAllowingStateLoss()
    }

}
