/*
 * Acts as the presenter for the settings screen: it turns menu taps into navigation and click
 * reports, checks for app updates, and drives the upgrade dialog and the APK download and install.
 * It also asks for confirmation before logging out. initData must run first, because it creates
 * both use cases that later calls and onDestroy rely on. One lazily built dialog manager serves
 * both the logout and the upgrade prompts. downloadProgress is written by the download callback
 * and read by checkUpdate, so a second check is refused while a download is running. Each update
 * result is saved in AppUpdateRedDotStore and then copied into the "checkUpdate" menu item.
 */
package com.brilano.book.ui.personal.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.brilano.book.NavigationUtils
import com.brilano.book.core.appupdate.AppUpdateManager
import com.brilano.book.core.appupdate.IDownloadAndInstallCallback
import com.brilano.book.core.appupdate.UpdateResponse
import com.brilano.book.core.report.behavior.BehaviorReportApi
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.dialog.CancelDialogListener
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.component.SettingActivity
import com.brilano.book.ui.personal.repos.AppUpdateRedDotStore
import com.brilano.book.ui.personal.usecase.AppUpdateUseCase
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.NetworkUtils
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LogoutUseCase

class SettingPresenter : LifecyclePresenter<SettingActivity>() {

    /**
     * Both use cases are lateinit, so touching them before initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateUseCase: AppUpdateUseCase
    private lateinit var logoutUseCase: LogoutUseCase

    /**
     * Created only on first need, and only while a view is attached; after that it is reused.
     */
    private var dialog: DialogManager? = null

    fun onMenuClick(position: Int, data: PersonalMenuData?) {
        data?.apply {
            // Generic routing runs first for any item whose routerPath is non-empty. The menuKey
            // switch below can then navigate too, so an item with both makes two navigation calls.
            this.routerData?.takeIf { !it.routerPath.isNullOrEmpty() }?.run {
                if (bundle != null) {
                    ARouter.getInstance().build(routerPath).with(bundle).navigation()
                } else {
                    ARouter.getInstance().build(routerPath).navigation()
                }
            }

            // Keys that match no branch get no extra action here but are still passed to
            // reportMenuClick.
            when (this.menuKey) {
                Menu.CHECK_UPDATE.key -> {
                    // 检查版本更新
                    checkUpdate(false)
                }
                Menu.ACCOUNT_SETTING.key -> {
                    // 账号设置
                    if (AuthService.isUserLoggedIn) {
                        ARouter.getInstance().build("/AppPersonal/AccountSafe").navigation()
                    } else {
                        // A logged-out user goes to the login screen instead, but only if the view
                        // and its context are still available.
                        this@SettingPresenter.view?.context()?.run {
                            NavigationUtils.startLoginActivity(this)
                        }
                    }
                }
                Menu.PERMISSION_SET.key -> {
                    // 权限设置
                    ARouter.getInstance().build("/AppPersonal/Permission_set").navigation()
                }
                Menu.POLICY_RULE.key -> {
                    // 跳转隐私协议地址
                    ARouter.getInstance().build("/Web/WebActPage")
                            .withString("extra_web_url", "http://policy.example/privacyProtocolMNO.html").navigation()
                }
            }

            // Runs for every non-null item whatever branch was taken; only the four keys listed in
            // reportMenuClick send an event.
            reportMenuClick(this.menuKey)
        }
    }

    private fun reportMenuClick(menuKey: String?) {
        // Null or empty keys are ignored, so items without a key are never reported.
        if (menuKey.isNullOrEmpty()) {
            return
        }

        when (menuKey) {
            Menu.FEEDBACK.key -> {
                HiidoReporter2.reportEvent(
                    "10401",
                    "0004"
                )
            }
            Menu.COMMON_PROBLEM.key -> {
                HiidoReporter2.reportEvent(
                    "10401",
                    "0005"
                )
            }
            Menu.CHECK_UPDATE.key -> {
                HiidoReporter2.reportEvent(
                    "10401",
                    "0006"
                )
            }
            Menu.ABOUT_US.key -> {
                HiidoReporter2.reportEvent(
                    "10401",
                    "0007"
                )
            }
        }

    }

    /**
     * The logout button state is set from the current login status before the use cases exist.
     * Then a silent startup check runs.
     */
    fun initData() {
        if (AuthService.isUserLoggedIn) {
            view?.showLogoutButton()
        } else {
            view?.hideLogoutButton()
        }

        appUpdateUseCase = AppUpdateUseCase()
        logoutUseCase = LogoutUseCase()

        // Startup mode suppresses the no-network, busy, request-error and up-to-date toasts.
        checkUpdate(true)
    }

    /**
     * Shows the logout confirmation; the cancel listener does nothing, and logout runs only from
     * onOk.
     */
    fun disposeAll() {
        if (dialog == null && view != null) {
            dialog = DialogManager(view)
        }

        dialog?.showDialogAtBottom(
            "提示",
            "您确定要退出登录吗？",
            "取消",
            "确认",
            true,
            CancelDialogListener { },
            object : OkDialogListener {
                override fun onOk() {
                    reportMenuClick("Logout")

                    logoutUseCase.execute(object : DefaultObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onLogoutSuccess(t as Boolean?)
                        }

                        fun onLogoutSuccess(t: Boolean?) {
                            // Hands the value to DefaultObserver first, then logs, shows the toast
                            // and hides the logout button.
                            super.onNext(t)

                            KLog.info(TAG, "logoutUseCase onNext t=$t")
                            val mmkv = MMKV.defaultMMKV()
                            mmkv.getBoolean("is_first_in_taste", false)

                            ToastUtils.showBottom("退出成功")

                            view?.hideLogoutButton(true)
                        }
                    }, view)
                }
            }
        )
    }

    /**
     * 检查更新
     */
    private fun checkUpdate(startup: Boolean) {
        KLog.debug(TAG, "checkUpdate=$startup")
        // A manual check with no network shows a toast; a startup check just returns quietly.
        if (!NetworkUtils.isNetworkAvailable(view)) {
            if (!startup) {
                ToastUtils.showBottom("网络错误，请检查网络后重试")
            }
            return
        }

        // Progress 1 to 99 means a download is in flight. For example, 50 stops the check, while 0
        // (idle or reset) and 100 let it proceed.
        if (downloadProgress in 1..99) {
            if (!startup) {
                ToastUtils.showBottom("正在下载更新包，请稍候…")
            }
            return
        }

        appUpdateUseCase.execute(object : DisposableObserver<UpdateResponse>() {
            override fun onNext(t: UpdateResponse) {
                onUpdateInfo(t as UpdateResponse?)
            }

            override fun onError(e: Throwable) {
                if (!startup) {
                    ToastUtils.showBottom("请求升级异常，请稍候重试")
                }
            }

            override fun onComplete() {
            }

            fun onUpdateInfo(c: UpdateResponse?) {
                KLog.info(TAG, c.toString())
                // This is true when the response is null, when isNeedUpdate is null, or when it is
                // true. A null response is therefore handled as an available update.
                if (c?.isNeedUpdate != false) {
                    AppUpdateRedDotStore.setAppUpdateRedDot(true)
                    // The dialog appears for forced or popup updates and for any manual check.
                    // Otherwise a startup check on Wi-Fi downloads silently, and on other networks
                    // it only sets the red dot.
                    if (c?.isForceUpdate == true || c?.isPopup == true || !startup) {
                        showUpgradeDialog(c?.isForceUpdate, c?.updateNote)
                    } else if (startup &&
                        NetworkUtils.getConnectivityState() == NetworkUtils.ConnectivityState.ConnectedViaWifi
                    ) {
                        KLog.debug(TAG, "WIFI环境下自动下载安装包")
                        downloadAndInstall(false)
                    }
                } else {
                    if (!startup) {
                        ToastUtils.showBottom("恭喜您，已升级至最新版本了")
                    }
                    AppUpdateRedDotStore.setAppUpdateRedDot(false)
                }
                // Refreshes the menu item after every response; onError leaves it unchanged.
                updateCheckUpdateItem()
            }
        }, null)
    }

    /**
     * 显示升级窗口
     */
    private fun showUpgradeDialog(force: Boolean?, msg: String?) {
        if (dialog == null && view != null) {
            dialog = DialogManager(view)
        }

        var showMsg = msg
        // A null or empty update note is replaced by the default prompt text.
        if (showMsg.isNullOrEmpty()) {
            showMsg = "发现新版本，升级到新版本？"
        }

        dialog?.showAppUpdateDialog(
            showMsg,
            force?.not() ?: true,
            object : OkDialogListener {
                override fun onOk() {
                    BehaviorReportApi.Provider.getInstance()
                        .reportBehaviorUpgrate()
                    // install=true turns on the network check, the start toast and the failure
                    // toast.
                    downloadAndInstall(true)
                }
            }
        )

    }

    /**
     * 下载和安装
     */
    private var downloadProgress = 0
    private fun downloadAndInstall(install: Boolean) {
        // The silent Wi-Fi path passes false, so it skips the network check and all toasts.
        if (install) {
            if (!NetworkUtils.isNetworkAvailable(view)) {
                ToastUtils.showBottom("网络错误，请检查网络后重试")
                return
            }
            ToastUtils.showBottom("开始下载更新包…")
        }

        try {
            AppUpdateManager.downloadAndInstall(
                object : IDownloadAndInstallCallback {
                    override fun onDownloadApkProgress(value: Int) {
                        KLog.debug(TAG, "onDownloadApkProgress=$value")
                        downloadProgress = value
                    }

                    override fun onResult(code: IDownloadAndInstallCallback.ResultCode, msg: String?) {
                        KLog.info(TAG, "code=$code,msg=$msg")
                        // Only these three failure codes count as failure, and they toast only for
                        // user-started downloads.
                        if (code == IDownloadAndInstallCallback.ResultCode.REQUEST_DOWNLOAD_FAIL
                            || code == IDownloadAndInstallCallback.ResultCode.DOWNLOAD_FAIL
                            || code == IDownloadAndInstallCallback.ResultCode.INSTALL_FAIL
                        ) {
                            if (install) {
                                ToastUtils.showBottom("升级失败")
                            }
                        }
                        // Reset for every result code, success included, so the next checkUpdate
                        // is not blocked.
                        downloadProgress = 0
                    }
                }, install
            )
        } catch (e: Exception) {
            downloadProgress = 0
            KLog.e(TAG, "processDownloadInstall error=$e")
        }
    }

    fun updateCheckUpdateItem() {
        // The item is looked up by the literal "checkUpdate" key; if it is not found, nothing
        // changes.
        val menuData = view?.menuAdapter?.findMenuByKey("checkUpdate")
        if (menuData != null) {
            val position = view?.menuAdapter?.indexOfMenu(menuData) ?: -1
            // A missing adapter gives -1, which is skipped.
            if (position >= 0) {
                menuData.hasRedDot = AppUpdateRedDotStore.isAppUpdateRedDot()
                // The description is taken from the store value just read, so the dot and the text
                // always agree.
                menuData.desc = if (menuData.hasRedDot) "发现新版本" else "已经是最新版本"
                view?.menuAdapter?.notifyItemChanged(position, menuData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.info(TAG, "onDestroy")
        // Both use cases are disposed here, which is why initData must have run before the
        // presenter is destroyed.
        appUpdateUseCase.dispose()
        logoutUseCase.dispose()
    }

    companion object {
        private const val TAG = "SettingPresenter"
    }

}
