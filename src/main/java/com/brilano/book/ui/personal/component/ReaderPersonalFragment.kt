/*
 * Drives the personal tab: login or logged-out header, VIP banner with expiry time, avatar,
 * nickname and a one-column menu list. Taps on the avatar, login area, logout button, VIP banners
 * and menu items are handed to the presenter; the public update methods redraw the views from user
 * and VIP data. Two fields carry state between calls: isVip holds the previous VIP flag so a lapse
 * can be detected, and popupPending lets the common popup show once. Each time the tab becomes
 * visible or resumes, red dots and the welfare task text are refreshed, and on resume logged-in
 * user data is reloaded.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.brilano.book.R
import com.brilano.book.core.personal.PersonBaseInfoEntity
import com.brilano.book.core.personal.PersonalInfoManager
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.commonpop.CommonPopManager
import com.brilano.book.liveroom.commonpop.entity.PopupType
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.home.HomeActivity
import com.brilano.book.ui.model.PersonalMenuData
import com.brilano.book.ui.personal.presenter.ReaderPersonalPresenter
import com.brilano.book.ui.widget.ToastUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService

@Route(path = "/Home/Personal")
class ReaderPersonalFragment : BaseFragment<ReaderPersonalPresenter>(), IQueryCommonPop {

    /**
     * VIP flag from the previous updateVipState call. It starts false, so the first update never
     * shows the expiry toast: true then 0 toasts, while 0 then 1 does not.
     */
    private var isVip: Boolean = false

    companion object

    /**
     * Created in initMenu, so it stays null until the view exists, and stays null if no activity
     * was attached then. Its list starts empty and items arrive later through the adapter.
     */
    var menuAdapter: MenuAdapter? = null
        private set

    /**
     * Goes through the protected newPresenter so a subclass can supply a different presenter.
     */
    override fun createPresenter(): ReaderPersonalPresenter {
        return newPresenter()
    }

    override fun queryCommonPop() {
        // The popup for this tab is only queried once
        if (popupPending) {
            // Reached on every setUserVisibleHint(true), but the flag cleared below stops repeats
            // for this fragment instance.
            CommonPopManager.showCommonDialog(activity, PopupType.TYPE_ME)
            popupPending = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets the saved state before any click listener is wired.
        presenter?.onViewCreated(savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        // Starts login only when logged out, but the click event is reported in both states.
        view?.findViewById<CircleImageView>(R.id.iv_personal_avatar)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!AuthService.isUserLoggedIn) {
                    val presenter = this@ReaderPersonalFragment.presenter
                    presenter?.login()
                }

                HiidoReporter2.reportEvent("10401", "0009")
            }
        })

        val loginRL = view?.findViewById<RelativeLayout>(R.id.ll_login)
        // Unlike the avatar, this area calls login without checking the current login state.
        loginRL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val presenter = this@ReaderPersonalFragment.presenter
                presenter?.login()
            }
        })

        val logoutBtn = view?.findViewById<Button>(R.id.btn_logout)
        logoutBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val presenter = this@ReaderPersonalFragment.presenter
                presenter?.showLogoutDialog()
            }
        })

        // Both banners open the same read style screen. Only one is visible at a time, switched by
        // showVipViews and showNonVipViews.
        val unVipBg = view?.findViewById<RelativeLayout>(R.id.un_vip_bg_rl)
        unVipBg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val presenter = this@ReaderPersonalFragment.presenter
                presenter?.openReadStyle()
            }
        })

        val vipBg = view?.findViewById<RelativeLayout>(R.id.vip_bg_rl)
        vipBg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val presenter = this@ReaderPersonalFragment.presenter
                presenter?.openReadStyle()
            }
        })

        val editNickIV = view?.findViewById<ImageView>(R.id.edit_nick_iv)
        editNickIV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/AppPersonal/PersonalEditAct").navigation(activity)
                HiidoReporter2.reportEvent("10401", "0010")
            }
        })

        // The menu is built after the listeners, so it shares the same inflated view.
        initMenu()
        ViewCompat.setElevation(view?.findViewById<CircleImageView>(R.id.iv_personal_avatar)!!, 10f)
    }

    private fun initMenu() {
        activity ?: return
        // A one-span vertical staggered grid lays the items out as a plain vertical list.
        menuAdapter = MenuAdapter(R.layout.layout_item_setting_menu, ArrayList())
        val gridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        view?.findViewById<RecyclerView>(R.id.rv_personal_menu)?.apply { layoutManager = gridLayoutManager }
        view?.findViewById<RecyclerView>(R.id.rv_personal_menu)?.adapter = menuAdapter
        // Nested scrolling is off so the list scrolls with the outer nsv_con scroll view rather
        // than on its own.
        view?.findViewById<RecyclerView>(R.id.rv_personal_menu)?.isNestedScrollingEnabled = false

        menuAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                val menuItem = adapter?.getItem(i)
                // The adapter is untyped here, so the item is type-checked before the presenter
                // receives it with its position.
                if ((menuItem != null) && (menuItem is PersonalMenuData)) {
                    val presenter = this@ReaderPersonalFragment.presenter
                    presenter?.onMenuItemClick(i, menuItem)
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Posting defers the scroll until after pending layout, so the page opens at the top.
            // If the view is not created yet, the safe calls skip the scroll.
            view?.findViewById<NestedScrollView>(R.id.nsv_con)?.post(object : Runnable {
                override fun run() {
                    view?.findViewById<NestedScrollView>(R.id.nsv_con)?.fullScroll(View.FOCUS_UP)
                }
            })

            presenter?.refreshRedDots()
            presenter?.updateWelfareTaskDesc(PersonalInfoManager.personInfo)
            setStatusBar()

            // The same event is also reported from onResume when the UI is visible, so one return
            // to the tab can report it twice.
            HiidoReporter2.reportEvent("10002", "0013")
            queryCommonPop()
        }
    }

    private fun setStatusBar() {
        activity?.also {
            // Draws the content under the status bar instead of fitting system windows, and asks
            // for dark status bar icons.
            ImmersionBar.with(it).fitsSystemWindows(false).navigationBarEnable(true).statusBarDarkFont(true, 0.2f).init()
        }
    }

    override fun onResume() {
        super.onResume()

        presenter?.refreshRedDots()
        // The cache is cleared before the welfare task text is rebuilt from
        // PersonalInfoManager.personInfo.
        presenter?.clearPersonalCache()
        presenter?.updateWelfareTaskDesc(PersonalInfoManager.personInfo)

        // Phone check and user info reload only run for a logged-in user. A logged-out user keeps
        // whatever views are shown.
        if (AuthService.isUserLoggedIn) {
            presenter?.checkNeedGetLoginPhone()
            presenter?.loadUserInfo()
        }

        if (isUIVisible) {
            HiidoReporter2.reportEvent("10002", "0013")
        }
    }

    /**
     * Resets the login header and the VIP banner together. showNoLoginViews also switches to the
     * non-VIP banner.
     */
    fun showLoggedOutViews() {
	    showNoLoginViews()
        showNonVipViews()
    }

    private fun showNoLoginViews() {
        KLog.i("ReaderPersonalFragment", "showNoLoginViews")
        view?.findViewById<Button>(R.id.btn_logout)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.un_login_tv)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.login_ll)?.visibility = View.GONE
        // The avatar is reset to the bundled default, so no previous user's picture stays on
        // screen.
        view?.findViewById<CircleImageView>(R.id.iv_personal_avatar)?.setImageResource(R.drawable.ic_personal_default_avatar)
        view?.findViewById<LinearLayout>(R.id.ll_vip_flag_uid)?.visibility = View.GONE

        showNonVipViews()
    }

    fun showLoginViews() {
        KLog.i("ReaderPersonalFragment", "showLoginViews")
        view?.findViewById<Button>(R.id.btn_logout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.un_login_tv)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.login_ll)?.visibility = View.VISIBLE

        // Uses the account name only when the nickname field is still empty, so a name already set
        // by updateLoginInfo or setNickName is kept.
        if (view?.findViewById<TextView>(R.id.nick_name_tv)?.text?.length == 0
                && AuthService.isUserLoggedIn) {
            val uid = AuthService.userName
            if (!uid.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.nick_name_tv)?.text = uid
            }
        }

        view?.findViewById<LinearLayout>(R.id.ll_vip_flag_uid)?.visibility = View.VISIBLE
    }

    private fun showVipViews(info: PersonBaseInfoEntity?) {
        view?.findViewById<RelativeLayout>(R.id.un_vip_bg_rl)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.vip_bg_rl)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.vip_icon_iv)?.setImageResource(R.drawable.book_vip_icon)

        // With null info the VIP banner is still shown, but the expiry text is left as it was.
        info ?: return
        if (info.nVIPExpireTime > 0) {
            // The expiry is held in seconds and Date wants milliseconds, e.g. 90 becomes 90000.
            // Zero or negative values skip the text update.
            val date = Date(info.nVIPExpireTime * 1000)
            var vipDate: String = try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
            } catch (e: Exception) {
                KLog.e("ReaderPersonalFragment", "SimpleDateFormat format", e)
                ""
            }

            // If formatting failed, vipDate is empty and the field shows only the two spaces and
            // the suffix.
            view?.findViewById<TextView>(R.id.vip_valid_data_tv)?.text = "$vipDate  到期"
        }
    }

    private fun showNonVipViews() {
        view?.findViewById<RelativeLayout>(R.id.un_vip_bg_rl)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.vip_bg_rl)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.vip_icon_iv)?.setImageResource(R.drawable.book_un_vip_icon)
    }

    fun updateVipState(it: PersonBaseInfoEntity?) {
        it ?: return
        // Only the value 1 means VIP. Any other value shows the non-VIP banner.
        if (1 == it.nIsVIP) {
            showVipViews(it)
        } else {
            showNonVipViews()
        }

        val activity = activity
        if (activity != null) {
            (activity as HomeActivity).showCheckIn2(it)
        }

        KLog.i("ReaderPersonalFragment", "isLogined=" + AuthService.isUserLoggedIn + ", mIsVip=" + isVip + ", it.nIsVIP=" + it.nIsVIP)
        if (AuthService.isUserLoggedIn) {
            // The toast fires only on a change from VIP to non-VIP while logged in: previous isVip
            // true with nIsVIP 0 shows it, false with 0 does not.
            if (isVip && (it.nIsVIP != 1)) {
                ToastUtils.showBottom("您的会员已经到期")
                KLog.i("ReaderPersonalFragment", "您的会员已经到期")
            }
        }
        // Written after the check so the comparison above sees the previous update's flag. A null
        // argument returned early and leaves it unchanged.
        isVip = it.nIsVIP == 1
    }

    fun setNickName(phone: String) {
        val charSeq = phone
        // An empty string is ignored, so the current nickname stays. Any other text replaces it
        // unconditionally.
        if (view?.findViewById<TextView>(R.id.nick_name_tv) != null
                && charSeq.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.nick_name_tv)?.text = phone
        }
    }

    protected fun newPresenter(): ReaderPersonalPresenter {
        return ReaderPersonalPresenter()
    }

    /**
     * True until queryCommonPop first shows the popup. It is never set back to true.
     */
    private var popupPending: Boolean = true

    fun updateLoginInfo(userInfo: LoginService.AudioUserInfo?) {
        userInfo ?: return
        KLog.i("ReaderPersonalFragment", "setLoginFanFollowValue: isNewUser=${AuthService.isNewUser}, LoginHeadUrl=${AuthService.headUri}")

        // The avatar source is userInfo.szAvatar, then AuthService.headUri. If neither is set, an
        // empty string is passed to the loader together with the gender.
        var szAvatar = ""
        if (!userInfo.szAvatar.isNullOrEmpty()) {
            szAvatar = userInfo.szAvatar!!
        }
        if (szAvatar.isNullOrEmpty()) {
            val iconUrl = AuthService.headUri
            if (iconUrl != null) {
                szAvatar = iconUrl.toString()
            }
        }

        val ivAvatar = view?.findViewById<CircleImageView>(R.id.iv_personal_avatar)
        ivAvatar?.let {
            activity?.let { act ->
                AvatarLoader.loadAvatar(act, it, szAvatar, userInfo.nGender)
            }
        }

        // The nickname source is szNickName, then the account name, then the presenter's default
        // name.
        var nickName: CharSequence? = userInfo?.szNickName ?: ""
        if (TextUtils.isEmpty(nickName)) {
            val uid = AuthService.userName
            // The account name is skipped when it is just the login uid as text, e.g. userName
            // "123" with loginUid 123, so the default name is tried instead.
            if (!uid.isNullOrEmpty() && !uid.contentEquals(AuthService.loginUid.toString())) {
                nickName = uid
            }
        }

        if (nickName.isNullOrEmpty() && ReaderPersonalPresenter.getDefaultNickName().isNotEmpty()) {
            nickName = ReaderPersonalPresenter.getDefaultNickName()
        }

        // When every source is empty, the field keeps its current text rather than being blanked.
        if (nickName?.isNotEmpty() == true) {
            view?.findViewById<TextView>(R.id.nick_name_tv)?.text = nickName
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
