/*
 * Shows the settings screen: a single-column menu list built by MenuAdapter, with row taps passed
 * to SettingPresenter.onMenuClick and a logout button that calls disposeAll. onCreate builds the
 * views first and then asks the presenter to initialise its data, and every resume asks it to
 * refresh the check-update row. The logout button is shown or hidden only through showLogoutButton
 * and hideLogoutButton.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.presenter.SettingPresenter
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * description: 我的-设置页面
 */
@Route(path = "/AppPersonal/Setting")
class SettingActivity: BaseFragmentActivity() {
    lateinit var menuAdapter: MenuAdapter

    companion object {}

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs first, so menuAdapter and the click listeners exist before the presenter
        // is asked to load data.
        initViews()

        (presenter as SettingPresenter).initData()
    }

    // Runs on the first start and on every return to this screen, so the check-update row is
    // refreshed each time.
    override fun onResume() {
        super.onResume()
        (presenter as SettingPresenter?)?.updateCheckUpdateItem()
    }

    protected fun newPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    // Sets up the logout tap, then the menu list and its item click routing. The row tap returns
    // early for items that are not PersonalMenuData.
    private fun initViews() {
        // logout
        btn_logout.setOnClickListener {
            (presenter as SettingPresenter).disposeAll()
        }

        // 菜单列表
        menuAdapter = MenuAdapter(R.layout.layout_item_setting_menu, settingsMenus)
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rv_personal_menu?.layoutManager = layoutManager
        rv_personal_menu?.adapter = menuAdapter
        rv_personal_menu?.setNestedScrollingEnabled(false)

        // 设置条目点击监听
        menuAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as? PersonalMenuData ?: return@OnItemClickListener

            (presenter as SettingPresenter?)?.onMenuClick(position, item)
        }

        menuAdapter.notifyDataSetChanged()
    }

    fun showLogoutButton() {
        btn_logout.visibility = View.VISIBLE
    }

    // Hides the button with GONE, so it frees its space. With needFinish set to true, the activity
    // is also closed; the default keeps the screen open.
    fun hideLogoutButton(needFinish: Boolean = false) {
        btn_logout.visibility = View.GONE
        if (needFinish) finish()
    }
}
