/*
 * Shows the installed app's version name on the about page.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.personal.presenter.AboutUsPresenter

/**
 * description: 关于我们 (the app's name and version)
 */
@Route(path = "/AppPersonal/About_Us")
class AboutUsActivity : BaseFragmentActivity() {

    override fun createPresenter(): MvpPresenter<*> = AboutUsPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_about_us

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up this app's own package, so the version shown is the installed one; the string
        // resource formats it into the displayed line.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.about_us_version, version)
    }
}
