/*
 * Drives a personal-center fragment. onCreate builds the login-state, logout, menu and app-update
 * use cases, and onViewCreated then starts login observation, a silent update check and a
 * personal-info subscription. Results are switched to the UI thread and reach the screen through
 * the nullable `view`, so they are dropped once the view is gone. A login that matches the current
 * uid reloads user info, and one second later any missing nickname or avatar may be filled from
 * account data and written back to the server. onDestroy disposes the use cases, clears the
 * pending sync task and disposes disposables2.
 */
package com.brilano.book.ui.personal.presenter

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.NavigationUtils
import com.brilano.book.config.H5Urls
import com.brilano.book.core.appupdate.AppUpdateManager
import com.brilano.book.core.appupdate.IDownloadAndInstallCallback
import com.brilano.book.core.appupdate.UpdateResponse
import com.brilano.book.core.personal.PersonBaseInfoEntity
import com.brilano.book.core.personal.PersonalInfoManager
import com.brilano.book.core.report.behavior.BehaviorReportApi
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.http.DeviceUtils.DeviceInfo
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultSimple
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultSimpleUseCase
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ResponseFlatMaps
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.dialog.CancelDialogListener
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.ui.model.Menu
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.component.ReaderPersonalFragment
import com.brilano.book.ui.personal.repos.AppUpdateRedDotStore
import com.brilano.book.ui.personal.usecase.AppUpdateUseCase
import com.brilano.book.ui.personal.usecase.PersonalMenuUseCase
import com.brilano.book.ui.personal.viewModel.PersonalRedDotViewModel
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.NetworkUtils
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.util.hash.MD5Utils
import tv.belreria.auth.model.LoginAccount
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService
import tv.belreria.auth.service.LoginService.AudioUserInfo
import tv.belreria.auth.usecase.LoginStateUseCase
import tv.belreria.auth.usecase.LogoutUseCase

/**
 * 个人中心presenter
 */
class ReaderPersonalPresenter : LifecyclePresenter<ReaderPersonalFragment>() {

    /**
     * Collects subscriptions that onDestroy disposes in one step; here it only receives the
     * personal-info subscription.
     */
    private val disposables2 = CompositeDisposable()

    /**
     * Kept so the personal-info subscription can be referenced after it is added to disposables2.
     */
    private var personalDisposable: Disposable? = null

    /**
     * These use cases are assigned in onCreate, so onCreate must run before onViewCreated or any
     * menu action, or Kotlin throws UninitializedPropertyAccessException on first access.
     */
    private lateinit var loginStateUseCase: LoginStateUseCase
    private lateinit var logoutUseCase: LogoutUseCase
    private lateinit var personalMenuUseCase: PersonalMenuUseCase
    private lateinit var appUpdateUseCase: AppUpdateUseCase

    /**
     * Created lazily from the view's activity and reused by both the logout and the upgrade
     * dialogs; it stays null if no activity was available on the first request.
     */
    private var dialog: DialogManager? = null

    /**
     * Last progress reported by the APK download. A value from 1 to 99 counts as "download
     * running" and blocks new update checks. Any result or exception resets it to 0. For example,
     * at 50 a manual check only shows the "downloading" toast, while 0 or 100 lets the check run.
     */
    private var downloadProgress = 0

    /**
     * Only constructs the use cases; no subscriptions are started here, so nothing needs a view
     * yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.d(TAG, "onCreate")
        logoutUseCase = LogoutUseCase()
        loginStateUseCase = LoginStateUseCase()
        personalMenuUseCase = PersonalMenuUseCase()
        appUpdateUseCase = AppUpdateUseCase()
    }

    /**
     * Order matters because observeLoginState sets up the menu before the update check calls
     * refreshRedDots, which looks up menu items by key.
     */
    fun onViewCreated(savedInstanceState: Bundle?) {
        KLog.d(TAG, "onViewCreated")
        observeLoginState()
        checkUpdate(true)
        subscribePersonalInfo()
    }

    private fun subscribePersonalInfo() {
        // Every entity emitted by PersonalInfoManager (for example after clearPersonalCache) is
        // delivered on the main thread and refreshes the VIP state.
        personalDisposable = PersonalInfoManager.personInfoSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PersonBaseInfoEntity> {
                    KLog.i(TAG, "registerPersonal")
                    view?.updateVipState(it)
                })

        disposables2.add(personalDisposable)
    }

    /**
     * Requests the login mobile number only for logged-in accounts whose login type is neither
     * WECHAT nor QQ.
     */
    fun checkNeedGetLoginPhone() {
        KLog.i(TAG, "checkNeedGetLoginPhone")
        // 非微信、QQ登录时请求登录手机号
        if (AuthService.isUserLoggedIn && AuthService.loginType2 != LoginAccount.LoginType.WECHAT && AuthService.loginType2 != LoginAccount.LoginType.QQ) {
            requestLoginPhone()
        }
    }

    /**
     * First renders from the current login state, then reacts to later transitions. Because the
     * use case is disposed only in onDestroy, a second call would add another observer.
     */
    private fun observeLoginState() {
        observePersonalMenu()
        if (AuthService.isUserLoggedIn) {
            view?.showLoginViews()
            loadUserInfo()
            checkNeedGetLoginPhone()
            queryMobileBinder()
        } else {
            view?.showLoggedOutViews()
        }

        // Each login state maps to a UI action. LOGOUT, LOGIN_FAILED, LOGIN_CANCEL and KICK_OUT
        // all show the logged-out views, CONNECTED fetches audio user info, and a null state
        // matches no branch.
        loginStateUseCase.execute(object : DisposableObserver<LoginStateUseCase.LoginState>() {
            override fun onNext(loginState: LoginStateUseCase.LoginState?) {
                KLog.d(TAG, "onNext uid=${loginState?.uid},sendState=${loginState?.state} ,isNewUSer=${loginState?.isNewUser}")
                if (loginState?.state == LoginStateUseCase.LoginStateType.LOGIN_SUCCESS) {
                    // A success event for a uid other than the current AuthService uid is ignored,
                    // so no views change and nothing is reported for it.
                    if (loginState.uid == AuthService.loginUid) {
                        BehaviorReportApi.Provider.getInstance().reportBehaviorLogin()

                        view?.showLoginViews()
                        // Despite its name, this re-queries person info; the result arrives
                        // through personInfoSubject and updates the VIP state.
                        clearPersonalCache()
                        checkNeedGetLoginPhone()
                        loadUserInfo()
                        queryMobileBinder()
                        ToastUtils.showBottom("登录成功")
                        // uid is non-null on this branch because it equalled AuthService.loginUid.
                        reportRegLogin(loginState.uid, loginState.isNewUser)
                    }
                } else if (loginState?.state == LoginStateUseCase.LoginStateType.CONNECTED) {
                    // The fetched audio user info is only logged; it does not change the views.
                    observeAudioLogin()
                } else if (loginState?.state == LoginStateUseCase.LoginStateType.LOGOUT ||
                        loginState?.state == LoginStateUseCase.LoginStateType.LOGIN_FAILED ||
                        loginState?.state == LoginStateUseCase.LoginStateType.LOGIN_CANCEL) {
                    view?.showLoggedOutViews()
                } else if (loginState?.state == LoginStateUseCase.LoginStateType.KICK_OUT) {
                    view?.showLoggedOutViews()
                }
            }

            override fun onComplete() {
                KLog.d(TAG, "loginStateUseCase onComplete")
            }

            override fun onError(e: Throwable?) {
                KLog.e(TAG, "onError e=${e?.message}")
            }
        }, null)
    }

    private fun observePersonalMenu() {
        // Each emission replaces the whole adapter list; completion and errors are ignored, so a
        // failing menu source leaves the previous list in place.
        personalMenuUseCase.execute(object : DisposableObserver<ArrayList<PersonalMenuData>>() {
            override fun onNext(t: ArrayList<PersonalMenuData>?) {
                view?.menuAdapter?.setNewData(t)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable?) {
            }
        }, null)
    }

    /**
     * Opens the login screen only when nobody is logged in and the view has a context, and reports
     * it as stat id 0001.
     */
    fun login() {
        if (!AuthService.isUserLoggedIn && view?.context != null) {
            NavigationUtils.startLoginActivity(view?.context)
            reportMenuClick("Login")
        }

    }

    private fun requestLoginPhone() {
        KLog.i(TAG, "getLoginPhone")
        // The flattened mobile request runs on the LOGIN scheduler, and the result is handled on
        // the UI scheduler.
        ResponseFlatMaps.flattenResponse(ReaderNetServices.getService(LoginService.Api::class.java).requestMobile())
                .subscribeOn(ThreadExecutor.LOGIN.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(Consumer<String> {
                    KLog.i(TAG, "response=$it  isNewUser=${AuthService.isNewUser}")
                    // A non-empty number becomes the nickname and the uid's mark only when that
                    // uid has no mark yet, so the first number stored for a uid is kept.
                    if (!TextUtils.isEmpty(it)) {
                        val getUserMark = getUserMark()
                        if (getUserMark.isEmpty()) {
                            view?.setNickName(it)
                            saveUserMark(it)
                        }
                    }
                }, Consumer<Throwable> {
                    KLog.e(TAG, "throwable=$it")
                })
    }

    companion object {

        private const val TAG = "ReaderPersonalPresenter"

        /**
         * Holds the latest user info from loadUserInfo in the companion, so every presenter
         * instance sees the same value.
         */
        fun setCachedUserInfo(cachedUserInfo: AudioUserInfo?) {
            Companion.cachedUserInfo = cachedUserInfo
        }

        private var cachedUserInfo: AudioUserInfo? = null
        /**
         * Marks keyed by login uid. They live only in memory for the process lifetime and are
         * shared by all presenter instances.
         */
        private var userMarks: MutableMap<Long, String> = mutableMapOf()

        fun getUserMarks(): MutableMap<Long, String> = userMarks

        /** The name shown when the account has none: the user mark (the login phone). */
        fun getDefaultNickName(): String = getUserMark()

        /**
         * Ignores a null mark or a logged-out state; otherwise it overwrites any existing mark for
         * the current uid.
         */
        fun saveUserMark(mark: String?) {
            if (mark != null && AuthService.isUserLoggedIn) {
                getUserMarks()[AuthService.loginUid] = mark
            }
        }

        /**
         * Returns "" when logged out or when the current uid has no mark, so callers can test
         * isEmpty() instead of null.
         */
        fun getUserMark(): String {
            return if (AuthService.isUserLoggedIn) {
                userMarks[AuthService.loginUid]
            } else {
                ""
            } ?: ""
        }

    }

    /**
     * Handles only items with itemType 0. It first routes through ARouter when a non-empty path
     * exists, then runs the key-specific action, and always reports the click. For example,
     * CHECK_IN while logged out opens the welfare task page instead of the sign-in page.
     */
    fun onMenuItemClick(position: Int, personalMenuData: PersonalMenuData?) {
        if (personalMenuData == null) {
            return
        }
        if (personalMenuData.itemType != 0) {
            return
        }
        val routerData = personalMenuData.routerData
        if (routerData != null && !TextUtils.isEmpty(routerData.routerPath)) {
            if (routerData.bundle != null) {
                ARouter.getInstance().build(routerData.routerPath).with(routerData.bundle).navigation()
            } else {
                ARouter.getInstance().build(routerData.routerPath).navigation()
            }
        }
        val menuKey = personalMenuData.menuKey
        // A menu-triggered check passes false, so offline, up-to-date, failure and
        // already-downloading cases all show toasts and the upgrade dialog always appears when an
        // update exists.
        if (Menu.CHECK_UPDATE.key == menuKey) {
            checkUpdate(false)
        } else if (Menu.CHECK_IN.key == menuKey) {
            if (AuthService.isUserLoggedIn) {
                checkIn()
            } else {
                openWelfareTask()
            }
        } else if (Menu.WELFARE_TASK.key == menuKey) {
            // These are the same two events and the same page as openWelfareTask.
            HiidoReporter2.reportEvent("10403", "0002")

            //个人中心页面报表0016
            HiidoReporter2.reportEvent("10401", "0016")

            NavigationUtils.openWebPageWithType(H5Urls.taskIndexUrl)
        }

        // Runs even when routing or a key action happened above. Keys with no stat id report
        // nothing.
        reportMenuClick(personalMenuData.menuKey)

    }

    /**
     * Bound to the presenter DESTROY event, so the request is dropped once the presenter is
     * destroyed; success and failure are only logged.
     */
    private fun observeAudioLogin() {
        LoginService.fetchAudioUserInfo()
                .compose(untilEvent(MvpPresenterEvent.DESTROY))  //绑定主动销毁
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<AudioUserInfo> { KLog.i(TAG, "processAudioLogin $it") },
                        Consumer<Throwable> { KLog.e(TAG, "processAudioLogin ${it.message}") }
                )
    }

    private fun reportRegLogin(uid: Long?, isNewUser: Boolean?) {
        // A null uid is reported as 0.
        val lUid = uid ?: 0L

        KLog.d(TAG, "reportRegLogin userId=$lUid，isNewUser=$isNewUser")

        // Only an explicit true counts as a new user; false or null falls through to a plain login
        // report.
        if (true == isNewUser) {
            val info = DeviceInfo()
            val params = HashMap<String, String>()
            // Epoch seconds, used both as the "time" parameter and inside the signed key.
            val time = System.currentTimeMillis() / 1000

            params["act"] = "mbsdkreg"
            params["time"] = time.toString()
            // Built from the act value and the same time value sent in the request.
            params["key"] = buildHiidoKey("mbsdkreg", time)
            params["uid"] = lUid.toString()
            params["app"] = HiidoSDK.instance().appId
            params["appkey"] = HiidoSDK.instance().appKey
            params["ver"] = info.appVersion
            HiidoSDK.instance().reportRegister(lUid.toString(), AuthService.userName, AuthService.loginType2.name, params)
        } else {
            HiidoSDK.instance().reportLogin(lUid)
        }

    }

    /**
     * Maps menu keys and the "Login"/"Logout" pseudo-keys to stat ids under event 10401. For
     * example, "Logout" reports 0008, while keys outside the list and null keys report nothing.
     */
    private fun reportMenuClick(menuKey: String?) {
        var statId: String? = null
        if (menuKey != null) {
            when {
                Menu.READ_RECORD.key == menuKey -> statId = "0002"
                Menu.READ_STYLE.key == menuKey -> statId = "0003"
                "Login" == menuKey -> statId = "0001"
                "Logout" == menuKey -> statId = "0008"
                Menu.CHECK_IN.key == menuKey -> statId = "0018"
                Menu.SETTING.key == menuKey -> statId = "0019"
            }
        }
        if (statId != null) {
            HiidoReporter2.reportEvent("10401", statId)
        }
    }

    /**
     * Synchronized on the presenter instance. It concatenates act, the seconds value and a fixed
     * suffix, then returns the MD5 of that string; for act "mbsdkreg" and time 12345, the input
     * starts with "mbsdkreg12345".
     */
    @Synchronized
    private fun buildHiidoKey(act: String, time: Long): String {
        val valueBuilder = StringBuilder()
        valueBuilder.append(act).append(time).append("HIIDO_SALT_PLACEHOLDER")
        return MD5Utils.getMD5String(valueBuilder.toString())
    }

    /**
     * 退出登录
     */
    fun showLogoutDialog() {
        // The dialog is built only when an activity exists. With no activity and no earlier
        // dialog, the call does nothing.
        if (dialog == null && view?.activity != null) {
            dialog = DialogManager(view?.activity)
        }
        // Cancel only closes the dialog. Confirm reports the logout click, then runs the logout
        // use case with the activity.
        dialog?.showDialogAtBottom("提示", "您确定要退出登录吗？", "取消", "确认", true, CancelDialogListener { }, object : OkDialogListener {
            override fun onOk() {
                reportMenuClick("Logout")
                logoutUseCase.execute(object : DefaultObserver<Boolean>() {
                    override fun onNext(t: Boolean?) {
                        super.onNext(t)

                        KLog.d(TAG, "logoutUseCase onNext t=$t")

                        MMKV.defaultMMKV().getBoolean("is_first_in_taste", false)
                    }
                }, view?.activity)
            }

        })
    }

    /**
     * 检查更新或自主更新
     * @param isAutoCheck 是否是自动检查
     */

    private fun checkUpdate(isAutoCheck: Boolean) {
        KLog.i(TAG, "checkUpdate=$isAutoCheck")
        // With no network, a manual check shows a toast and an automatic check returns silently;
        // in both cases no request is made.
        if (!NetworkUtils.isNetworkAvailable(view?.activity)) {
            if (!isAutoCheck) {
                ToastUtils.showBottom("网络错误，请检查网络后重试")
            }
            return
        }
        // 进度在1..99之间说明更新包正在下载
        if (1 > downloadProgress || 99 < downloadProgress) {
            // A new request is sent only when downloadProgress is below 1 or above 99, meaning no
            // download is running.
            appUpdateUseCase.execute(object : DisposableObserver<UpdateResponse>() {
                override fun onNext(updateResponse: UpdateResponse?) {
                    KLog.d(TAG, updateResponse.toString())

                    // Only a non-null response with isNeedUpdate false counts as up to date. A
                    // null response takes the update branch and turns the red dot on.
                    if (updateResponse?.isNeedUpdate == false) {
                        if (!isAutoCheck) {
                            ToastUtils.showBottom("恭喜您，已升级至最新版本了")
                        }
                        AppUpdateRedDotStore.setAppUpdateRedDot(false)
                    } else {
                        AppUpdateRedDotStore.setAppUpdateRedDot(true)
                        // A dialog appears for forced, popup or manual checks. Otherwise an
                        // automatic check on Wi-Fi downloads silently. For example, an automatic
                        // check on mobile data with no force or popup flag only sets the red dot.
                        if (updateResponse?.isForceUpdate ?: false || updateResponse?.isPopup ?: false || !isAutoCheck) {
                            showUpgradeDialogWithText(updateResponse?.isForceUpdate, updateResponse?.updateNote)
                        } else if (isAutoCheck && NetworkUtils.getConnectivityState() == NetworkUtils.ConnectivityState.ConnectedViaWifi) {
                            KLog.i(TAG, "WIFI环境下自动下载安装包")
                            downloadAndInstall(false)
                        }
                    }
                    // Runs for both outcomes so the menu item and the bottom-navigation dot follow
                    // the stored flag.
                    refreshRedDots()
                }

                // Errors are shown only for manual checks. The red-dot flag keeps its previous
                // value.
                override fun onError(e: Throwable?) {
                    if (!isAutoCheck) {
                        ToastUtils.showBottom("请求升级异常，请稍候重试")
                    }
                }

                override fun onComplete() {
                }
            }, null)
        } else if (isAutoCheck == false) {
            // A manual check during a running download only shows this notice.
            ToastUtils.showBottom("正在下载更新包，请稍候…")
        }
    }

    /**
     * An empty or null note is replaced by the default prompt. A null force flag is treated as not
     * forced, which makes the dialog cancelable.
     */
    private fun showUpgradeDialogWithText(forceUpdate: Boolean?, updateNote: String?) {
        if (dialog == null && view?.activity != null) {
            dialog = DialogManager(view?.activity)
        }
        var updateString = updateNote
        if (TextUtils.isEmpty(updateString)) {
            updateString = "发现新版本，升级到新版本？"
        }
        val force = forceUpdate ?: false
        // updateString is non-null here because empty or null notes were replaced above. The
        // second argument is the inverse of force, so a forced update passes false.
        dialog?.showAppUpdateDialog(updateString!!, !force, object : OkDialogListener {
            override fun onOk() {
                BehaviorReportApi.Provider.getInstance().reportBehaviorUpgrate()
                downloadAndInstall(true)
            }

        })
    }

    /**
     * message is true for downloads the user started from the dialog, which show toasts and check
     * the network first. The silent Wi-Fi auto-download passes false and shows nothing.
     */
    private fun downloadAndInstall(message: Boolean) {
        if (message && !NetworkUtils.isNetworkAvailable(view?.activity)) {
            ToastUtils.showBottom("网络错误，请检查网络后重试")
            return
        }
        if (message) {
            ToastUtils.showBottom("开始下载更新包…")
        }

        try {
            val delegate = object : IDownloadAndInstallCallback {
                override fun onDownloadApkProgress(progress: Int) {
                    KLog.i(TAG, "onDownloadApkProgress=$progress")
                    // Written on every progress callback; checkUpdate reads it to detect a running
                    // download.
                    downloadProgress = progress
                }

                override fun onResult(code: IDownloadAndInstallCallback.ResultCode, msg: String?) {
                    KLog.d(TAG, "code=$code,msg=$msg")
                    //REQUEST_DOWNLOAD_FAIL 请求数据失败
                    // download_fail 下载失败
                    //install_fail 安装失败
                    if ((code == IDownloadAndInstallCallback.ResultCode.REQUEST_DOWNLOAD_FAIL
                                    || code == IDownloadAndInstallCallback.ResultCode.DOWNLOAD_FAIL
                                    || code == IDownloadAndInstallCallback.ResultCode.INSTALL_FAIL)
                            && message) {
                        ToastUtils.showBottom("升级失败")
                    }
                    // Every result, success or failure, resets the progress so later update checks
                    // are allowed again.
                    downloadProgress = 0
                }
            }

            AppUpdateManager.downloadAndInstall(delegate, message)
        } catch (e: Exception) {
            // A failure while starting the download also resets progress so future checks are not
            // blocked.
            downloadProgress = 0
            KLog.e(TAG, "processDownloadInstall error=$e")
        }

    }


    /**
     * Puts the entity's timed title into the welfare-task item description. A null entity, null
     * title or missing menu item leaves the list unchanged.
     */
    fun updateWelfareTaskDesc(entity: PersonBaseInfoEntity?) {
        if (entity != null) {
            val title = entity.szSpecifiedTimeTitle
            if (title != null) {
                val welfareTask = view?.menuAdapter?.findMenuByKey(Menu.WELFARE_TASK.key)
                // Becomes -1 when the view or adapter is absent, which skips the update below.
                val welfareTaskIndex = view?.menuAdapter?.indexOfMenu(welfareTask) ?: -1


                if (welfareTaskIndex >= 0) {
                    welfareTask?.desc = title
                    view?.menuAdapter?.notifyItemChanged(welfareTaskIndex, welfareTask)
                }
            }
        }

    }


    /**
     * 刷新个人中心的红点
     * 有两个地方需要红点
     * 其一，页面中的红点
     * 其二，底导航中的红点
     *
     * 其中后者的更新在viewModel中
     */
    fun refreshRedDots() {
        // Both items are looked up by string key; an item that is not in the current menu is
        // simply skipped.
        val readStyle = view?.menuAdapter?.findMenuByKey("readStyle")
        val checkUpdate = view?.menuAdapter?.findMenuByKey("checkUpdate")

        if (readStyle != null) {
            val readStyleIndex = view?.menuAdapter?.indexOfMenu(readStyle) ?: -1
            if (readStyleIndex >= 0) {
                // The read-style dot follows AppUpdateRedDotStore.isFirstInTaste().
                readStyle.hasRedDot = AppUpdateRedDotStore.isFirstInTaste()
                view?.menuAdapter?.notifyItemChanged(readStyleIndex, readStyle)
            }
        }

        if (checkUpdate != null) {
            val checkUpdateIndex = view?.menuAdapter?.indexOfMenu(checkUpdate) ?: -1
            if (checkUpdateIndex >= 0) {
                checkUpdate.hasRedDot = AppUpdateRedDotStore.isAppUpdateRedDot()
                // The description follows the dot: with the dot set it reads "发现新版本", otherwise
                // "已经是最新版本".
                checkUpdate.desc = if (checkUpdate.hasRedDot) "发现新版本" else "已经是最新版本"
                view?.menuAdapter?.notifyItemChanged(checkUpdateIndex, checkUpdate)
            }
        }

        // The bottom-navigation dot is set through an activity-scoped ViewModel, so other
        // components of the same activity see the same value; without an activity it is not
        // updated.
        val activity = view?.activity
        if (activity != null) {
            val shouldShowRedDot = AppUpdateRedDotStore.shouldShowRedDot()
            val personalRedDotViewModel = ViewModelProviders.of(activity).get(PersonalRedDotViewModel::class.java)
            personalRedDotViewModel.setRedDot(shouldShowRedDot)
            KLog.d(TAG, "personalHasRedDot=$shouldShowRedDot")
        }

    }

    /**
     * Reports events 10403/0002 and 10401/0016, then opens the task page. No login is required.
     */
    fun openWelfareTask() {
        HiidoReporter2.reportEvent("10403", "0002")
        //个人中心页面报表0016
        HiidoReporter2.reportEvent("10401", "0016")
        NavigationUtils.openWebPageWithType(H5Urls.taskIndexUrl)
    }

    /**
     * Reports events 10403/0003 and 10401/0014, then opens the VIP web page.
     */
    fun openReadStyle() {
        HiidoReporter2.reportEvent("10403", "0003")
        //个人中心页面报表0014
        HiidoReporter2.reportEvent("10401", "0014")
        NavigationUtils.openWebPage(H5Urls.vipUrl)
    }

    /**
     * Logged-out users are sent through login(); logged-in users open the auto sign-in task page.
     */
    fun checkIn() {
        if (!AuthService.isUserLoggedIn) {
            login()
        } else {
            NavigationUtils.openWebPageWithType(H5Urls.taskAutoSignUrl)
        }
    }


    /**
     * Triggers a fresh person-info query. The new entity reaches the view through
     * personInfoSubject in subscribePersonalInfo.
     */
    fun clearPersonalCache() {
        PersonalInfoManager.queryPersonInfo()
    }

    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        // Uses the current login uid at call time. The request is dropped when the presenter is
        // destroyed, and failures are only logged.
        AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(AuthService.loginUid)
                .compose(untilEvent(MvpPresenterEvent.DESTROY))  //绑定主动销毁
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(PostThread.UIThread.getScheduler())
                .subscribe(object : Consumer<AudioUserInfo> {
                    override fun accept(it: AudioUserInfo) {
                        KLog.d(TAG, "reqUserInfo: $it")
                        view?.updateLoginInfo(it)
                        // A non-null server nickname becomes AuthService's stored user name, which
                        // syncUserInfo may later read as a fallback.
                        it.szNickName?.let { nick ->
                            AuthService.saveUserName(nick)
                        }
                        // Schedules the profile sync one second later, replacing any sync still
                        // pending from an earlier load.
                        scheduleSyncInfo(it)

                        setCachedUserInfo(it)
                    }


                }, Consumer<Throwable> {
                    KLog.w(TAG, "reqUserInfo: ${it.message}")
                })
    }


    /**
     * Fills a missing avatar or nickname. The avatar comes from the account head URI, which also
     * marks it as third-party. The nickname comes from the account user name, unless that name is
     * just the uid, and otherwise from the user mark. For example, with an empty avatar, an empty
     * nick, a head URI and a user name equal to the uid, only the avatar and the mark are sent.
     */
    private fun syncUserInfo(userInfo: AudioUserInfo?) {
        if (!AuthService.isUserLoggedIn || null == userInfo) {
            return
        }

        var avatar: String = userInfo.szAvatar ?: ""
        var nick: String = userInfo.szNickName ?: ""

        // When both fields are already set, nothing is written, so complete profiles are never
        // overwritten.
        if (avatar.isNotEmpty() && nick.isNotEmpty()) {
            KLog.d(TAG, "昵称头像都不为空,无须同步")
            return
        }

        var isThirdAvatar = ""
        if (TextUtils.isEmpty(avatar)) {
            if (null != AuthService.loginAccount2) {
                val avatarUri = AuthService.headUri
                if (null != avatarUri && avatarUri.toString().isNotEmpty()) {
                    avatar = avatarUri.toString()
                    // "1" tells the server the avatar came from the login account; it stays ""
                    // when the server avatar is kept or no URI exists.
                    isThirdAvatar = "1"
                }
            }
        }

        KLog.i(TAG, "nick =  ${nick}    LoginInfoService.loginName =  " + if (null != AuthService.loginAccount2) AuthService.userName else null)


        if (TextUtils.isEmpty(nick)) {
            if (null != AuthService.loginAccount2) {
                val newNick = AuthService.userName
                // A user name equal to the uid's text is rejected, so the nickname is never set to
                // the raw uid.
                if (null != newNick && newNick.isNotEmpty() && !newNick.contentEquals(AuthService.loginUid.toString())) {
                    nick = newNick
                    KLog.i(TAG, "修改了  nick= $nick")
                }
            }
        }

        KLog.i(TAG, "nick =  $nick    getUserMark =  " + getUserMark())

        // The user mark (the requested mobile string) is the last fallback for the nickname.
        if (nick.isEmpty() && getUserMark().isNotEmpty()) {
            nick = getUserMark()
        }

        KLog.i(TAG, "checkSyncInfo avatar =$avatar   nick=$nick  isThridAvatar=$isThirdAvatar")

        // If no field could be filled, the request is skipped.
        if (nick.isEmpty() && avatar.isEmpty()) {
            KLog.d(TAG, "昵称和头像都为空，无须同步")
            return
        }
        // Gender, signature and birthday are sent back as the server gave them, except that a null
        // signature becomes "" and a null birthday becomes "2000-01-01".
        val sex: Int = userInfo.nGender
        val signature = userInfo.szSignature ?: ""
        val birthday = userInfo.szBirthDay ?: "2000-01-01"

        modifyUserInfo3(nick, avatar, sex, signature, birthday, isThirdAvatar)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter;
     * onDestroy clears its pending tasks.
     */
    private var handler: Handler? = Handler()
    private fun scheduleSyncInfo(userInfo: AudioUserInfo?) {
        KLog.i(TAG, "syncInfo")
        // Removing pending callbacks first means that two user-info loads within one second
        // produce a single sync, using the second result.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            syncUserInfo(userInfo)
        }, 1000)
    }

    /**
     * Sends the profile fields as a Completable on the IO scheduler, bound to the presenter
     * DESTROY event. Both success and failure are only logged.
     */
    private fun modifyUserInfo3(nick: String, avatar: String, sex: Int, signature: String, birthday: String, isThridAvatar: String) {
        AudioUserCenterApi.ApiProvider2.getInstance()
                .modifyUserInfo(nick, avatar, sex, signature, birthday, isThridAvatar)
                .compose(untilEvent<Any>(MvpPresenterEvent.DESTROY))  //绑定主动销毁
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(PostThread.UIThread.getScheduler())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        KLog.d(TAG, "资料修改成功")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        KLog.d(TAG, "资料修改失败e= $e")
                    }
                })
    }

    fun queryMobileBinder() {
        val mobileUseCase = VerifyResultSimpleUseCase()
        // The view is cast to LifecycleProvider<FragmentEvent> so the query is bound to the
        // fragment's lifecycle; a null view is passed as null.
        mobileUseCase.bindToFragment(view as LifecycleProvider<FragmentEvent>?)
                .execute(object : DisposableObserver<VerifyResultSimple>() {
                    override fun onNext(simple: VerifyResultSimple?) {
                        KLog.d(TAG, "queryMobileBinder t=$simple")
                        if (simple != null) {
                            // A non-null result records its phone as verified in
                            // VerifyResultUseCase; errors are only logged.
                            VerifyResultUseCase.setVerified(simple.phone)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        KLog.e(TAG, "queryMobileBinder, error = ${e?.message}", e)
                    }

                    override fun onComplete() {
                    }
                }, null)

    }


    /**
     * Disposes each use case, drops any pending delayed sync so it cannot run after destruction,
     * and disposes the personal-info subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        KLog.d(TAG, "onDestroy")
        loginStateUseCase.dispose()
        logoutUseCase.dispose()
        personalMenuUseCase.dispose()
        appUpdateUseCase.dispose()
        handler?.removeCallbacksAndMessages(null)
        DisposableUtils.dispose(disposables2)
    }
}
