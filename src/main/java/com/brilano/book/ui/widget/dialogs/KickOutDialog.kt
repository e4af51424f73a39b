/*
 * Shows a non-cancelable, full-width bottom dialog with three buttons that decide what happens to
 * the current session. Exit logs out, moves to the home screen's personal tab when a web or
 * reader-binder page is on top, then dismisses. Switch account only opens login. Relogin logs out,
 * opens login and closes a web, reader-binder or system-notification page left on top. Both
 * helpers check ActivityStackMonitor's top started activity at click time.
 */
package com.brilano.book.ui.widget.dialogs

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.brilano.book.NavigationUtils
import com.brilano.book.R
import com.brilano.book.core.home.HomeTabId
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.liveroom.im.activity.SysNotificationActivity
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.base.web.WebActivity
import com.brilano.book.ui.dialog.BaseDialog
import com.brilano.book.ui.pay.components.ReaderBinderActivity
import tv.athena.klog.api.KLog
import tv.athena.util.common.ScreenUtils
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LogoutUseCase

class KickOutDialog : BaseDialog {

    companion object {
        private const val TAG = "UserKickOutDialog"
    }

    /**
     * The logout request; it outlives the dialog, since a logout waits on the reader database's
     * data sync (ReaderDbDaoImpl) and both buttons that start one dismiss the dialog at once.
     */
    private var authUseCase: LogoutUseCase? = null

    override fun show(dialog: Dialog?) {
        dialog?.let { d ->
            d.window?.let { window ->
                d.setCancelable(false)
                d.setCanceledOnTouchOutside(false)
                d.show()

                //对话框居下
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.DialogAnimationDownInDownOut)

                //背景宽度适配屏幕
                val layoutParams = window.attributes

                layoutParams.width = ScreenUtils.getScreenWidth()
                window.attributes = layoutParams

                window.setContentView(R.layout.layout_dialog_user_kick_out)
                val loginButton = window.findViewById<Button>(R.id.btn_relogin)
                val switchAccountButton = window.findViewById<Button>(R.id.btn_switch)
                val exitButton: Button = window.findViewById(R.id.btn_exit)
                // The logout is only requested, not awaited, before navigation and dismissal run.
                exitButton.setOnClickListener {
                    logout()
                    navigateHome()
                    d.dismiss()
                }
                // Switching account leaves the session alone; no logout is requested on this path.
                switchAccountButton.setOnClickListener {
                    NavigationUtils.startLoginActivity(d.context)
                    d.dismiss()
                }
                // finishIfNeeded runs after login is requested and checks the top started activity
                // as it is at that moment.
                loginButton.setOnClickListener {
                    logout()
                    NavigationUtils.startLoginActivity(d.context)
                    finishIfNeeded()
                    d.dismiss()
                }
            }
        }
    }

    /**
     * Each call replaces authUseCase with a new LogoutUseCase; with no signed-in user, the field
     * keeps its previous value.
     */
    private fun logout() {
        if (AuthService.isUserLoggedIn) {
            authUseCase = LogoutUseCase()
            authUseCase?.execute(object : DefaultObserver<Boolean>(){
                override fun onNext(t: Boolean?) {
                    super.onNext(t)
                    MMKV.defaultMMKV().getBoolean("is_first_in_taste", false)
                }
            }, null)
        }
    }

    /**
     * 导航到首页.
     */
    private fun navigateHome() {
        val activityStackMonitor = ActivityStackMonitor.getInstance()
        val topStartedActivity = activityStackMonitor.topStartedActivity
        // Only web and reader-binder pages are rerouted; with any other top page, or none started,
        // exit just dismisses the dialog.
        if (topStartedActivity != null && (topStartedActivity is WebActivity || topStartedActivity is ReaderBinderActivity)) {
            KLog.i(TAG, "checkNeedNavOrClose")
            // CLEAR_TOP brings an existing home activity forward and drops the activities above
            // it; the extra selects the personal tab by its show index.
            ARouter.getInstance().build("/App/Home").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withInt("extra_home_change_tab_index", HomeTabId.PERSONAL.getTabShowIndex()).navigation(topStartedActivity)
        }
    }

    /**
     * 需要则关闭页面
     */
    private fun finishIfNeeded() {
        val activityStackMonitor = ActivityStackMonitor.getInstance()
        val topStartedActivity = activityStackMonitor.topStartedActivity
        // Wider than navigateHome's check: a system-notification page is closed here, while on the
        // exit path it would stay.
        if (topStartedActivity != null && (topStartedActivity is WebActivity || topStartedActivity is ReaderBinderActivity
                        || topStartedActivity is SysNotificationActivity)
        ) {
            KLog.i(TAG, "checkNeedFinishOrClose ")
            topStartedActivity.finish()
        }
    }
}
