/*
 * Shows the account settings screen as a single-column list built by AccountMenuAdapter, and sends
 * row taps to AccountSafePresenter.handleMenuItem. Two rows are updated in place: the
 * mobile-binding row is refreshed 500 ms after every resume from VerifyResultUseCase.isVerified(),
 * and the verification row switches to verified when LoginRepos reports a successful face
 * certification. initViews runs in onCreate and sets the lateinit menuAdapter and listener, which
 * both updates and onDestroy depend on. onDestroy unregisters the listener and clears pending
 * handler work.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilano.book.R
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.presenter.AccountSafePresenter
import com.brilano.book.ui.widget.ToastUtils
import kotlinx.android.synthetic.main.activity_setting.*
import tv.belreria.auth.repos.LoginRepos

/**
 * description: 我的-账号设置页面
 */
@Route(path = "/AppPersonal/AccountSafe")
class AccountSafeActivity: BaseFragmentActivity() {

    /**
     * Created with the thread that builds the activity, so its delayed posts run on that thread's
     * looper.
     */
    private var handler = Handler()
    lateinit var menuAdapter: AccountMenuAdapter
    lateinit var listener: LoginRepos.FaceCertifyListener

    companion object {}

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        (presenter as AccountSafePresenter?)?.getDisposables()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first. Posts are removed only in onDestroy, so
        // several quick resumes can queue several updates.
        handler.postDelayed({updateMobileBindState(VerifyResultUseCase.isVerified()) },500)

    }

    override fun onDestroy() {
        // The null token clears every pending callback. Together with removing the listener, this
        // stops delayed or certification callbacks from reaching this activity after it is
        // destroyed.
        handler?.removeCallbacksAndMessages(null)
        LoginRepos.removeFaceCertifyListener(listener)

        super.onDestroy()
    }

    protected fun newPresenter(): AccountSafePresenter {
        return AccountSafePresenter()
    }

    private fun initViews() {
        // 标题设置
        rtv_top?.setTitle("账号设置")
        // logout button hide
        btn_logout?.visibility = View.GONE

        // 菜单列表
        menuAdapter = AccountMenuAdapter(R.layout.layout_item_setting_menu, unboundMenus)
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rv_personal_menu?.layoutManager = layoutManager
        rv_personal_menu?.adapter = menuAdapter
        rv_personal_menu?.setNestedScrollingEnabled(false)

        // 设置条目点击监听
        menuAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as? PersonalMenuData ?: return@OnItemClickListener

            (presenter as AccountSafePresenter?)?.handleMenuItem(position, item)
        }

        menuAdapter.notifyDataSetChanged()

        listener = object: LoginRepos.FaceCertifyListener {
            override fun onOpenCamera() {

            }

            override fun onOpenAlbum() {

            }

            // Only success is handled: it shows a "real-name certification succeeded" toast and
            // marks the row verified. A failed result leaves the row unchanged.
            override fun onCertifyResult(isSuccess: Boolean) {
                if (isSuccess) {
                    ToastUtils.showBottom("实名认证成功")
                    updateVerifiedState(true)
                }
            }

        }

        LoginRepos.addFaceCertifyListener(listener)
    }

    /**
     * Rewrites the Menu.VERIFIED row in place. true sets desc to 已认证 and hides the arrow; false
     * sets 未认证 and shows it. A null state, a missing row or index -1 changes nothing.
     */
    fun updateVerifiedState(state: Boolean?) {
        state ?: return
        val menu = menuAdapter.findMenuByKey(Menu.VERIFIED.key)

        if (menu != null) {
            val index = menuAdapter.indexOfMenu(menu)
            if (index > -1) {
                menu.hasEntry = false
                if (state) {
                    menu.desc = "已认证"
                    menu.hasEntry = false
                } else {
                    menu.desc = "未认证"
                    menu.hasEntry = true
                }
                // Refreshes only the row at index, passing the menu as the change payload, instead
                // of rebinding the whole list.
                menuAdapter.notifyItemChanged(index, menu)
            }
        }
    }

    /**
     * Same steps for the Menu.MOBILE_BINDER row. true gives 已绑定 with no arrow, and false gives 未绑定
     * with the arrow shown.
     */
    fun updateMobileBindState(state: Boolean?) {
        state ?: return
        val menu = menuAdapter.findMenuByKey(Menu.MOBILE_BINDER.key)
        if (menu != null) {
            val index = menuAdapter.indexOfMenu(menu)
            if (index > -1) {
               menu.hasEntry = false
                if (state) {
                    menu.desc = "已绑定"
                    menu.hasEntry = false
                } else {
                   menu.desc = "未绑定"
                   menu.hasEntry = true
               }
                menuAdapter.notifyItemChanged(index, menu)
            }
        }
    }

}
