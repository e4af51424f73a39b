/*
 * Hosts the voice home screen: a top list of banner and icon-set modules, a row of tab titles, and
 * a ViewPager of per-tab room pages that share one pull-to-refresh layout. onViewCreated wires
 * listeners and the top-module list, then asks VoiceHomePresenter to load. The presenter answers
 * through the IVoiceHomeView overrides such as setTopModuleData, setTabData, onNoData and
 * onGetError. Refresh and load-more gestures are forwarded to whichever page is current, and each
 * page reports completion back to the shared layout through a callback set in createFragments.
 * Visibility from the activity's HomeTabViewModel, user-visible hints and resume/pause are passed
 * on to the current page and the top adapter.
 */
package com.brilano.book.ui.voicehome

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.barlibrary.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.liveroom.commonpop.CommonPopManager
import com.brilano.book.liveroom.commonpop.entity.PopupType
import com.brilano.book.liveroom.commonpop.inter.IQueryCommonPop
import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.liveroom.core.common.HomeTabViewModel
import com.brilano.book.liveroom.core.common.TabInfo
import com.brilano.book.liveroom.core.common.TabVisibleEvent
import com.brilano.book.liveroom.core.config.CommonConfigApi
import com.brilano.book.liveroom.core.module.model.Module
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet
import com.brilano.book.liveroom.core.module.uimodel.ModuleNormalBanner
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.home.IVoiceHomeView
import com.brilano.book.liveroom.ui.home.VoiceHomePresenter
import com.brilano.book.liveroom.ui.home.binder.IconSetBinder
import com.brilano.book.liveroom.ui.home.binder.NormalBannerBinder
import com.brilano.book.liveroom.ui.home.pages.RoomModulePageFragment
import com.brilano.book.liveroom.ui.home.pages.RoomModulePagerAdapter
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.repository.executor.ThreadExecutor
import tv.athena.core.axis.Axis
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.base.IPageRefreshCallBack
import com.brilano.book.ui.base.IPageRefreshListener
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.ui.widget.SafeLinearLayoutManager
import com.brilano.book.ui.widget.indicator.IndicatorFactory
import com.brilano.book.ui.widget.refresh.ReadRefreshLayout
import com.brilano.book.utils.RouteUtils
import com.brilano.book.utils.DebouncedClickListener

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_voice_home.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import tv.athena.klog.api.KLog
import tv.belreria.auth.repos.LoginRepos
import tv.belreria.auth.service.AuthService

/**
 * Registered with ARouter at /Voice/Home; parseVoiceTabVisibleChange compares the outer tab path
 * against this same string to decide whether this screen is selected.
 */
@Route(path = "/Voice/Home")
class VoiceHomeFragment : BaseFragment<MvpPresenter<*>>(), IQueryCommonPop, IVoiceHomeView {
    private var magicIndicator: MagicIndicator? = null
    var viewPager: ViewPager? = null
    var pagerAdapter: RoomModulePagerAdapter? = null
    var refreshLayout: ReadRefreshLayout? = null
    /**
     * Created in onViewCreated, added to LoginRepos' listener list only when navToVerify runs, and
     * removed in onDestroy.
     */
    private var mFaceCertifyListener: LoginRepos.FaceCertifyListener? = null
    private var mTabViewModel: HomeTabViewModel? = null
    /**
     * Held as a field so the same instance passed to observeForever in onViewCreated can be
     * removed in onDestroyView; a fresh lambda would not match and would stay registered.
     */
    private val mTabVisibleObserver = Observer<TabVisibleEvent> { parseVoiceTabVisibleChange(it) }
    /**
     * Kept so setUserVisibleHint can forward visibility to the banner binder; null until
     * initTopModules runs.
     */
    private var mTopBinder: NormalBannerBinder? = null

    /**
     * Starts true and is cleared only after the popup is actually requested, so calls made while
     * no activity is attached do not use up the single showing.
     */
    private var mFirstQueryCommonPop = true
    private var mAdapter = ReadMultiTypeAdapter()
    /**
     * Tabs in pager order; currentTabId and selectTabById read it, and it is handed to the pager
     * adapter together with fragments.
     */
    private var mTabs = mutableListOf<TabInfo>()
    /**
     * Pages built in createFragments, indexed by pager position; currentFragment reads from it.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Passed as the item limit to both top-module binders.
     */
    private var maxItems = 6
    /**
     * Declared for ARouter injection from the extra of the same name; 0 or less means no
     * preselection, and setTabData then opens the first page.
     */
    @JvmField
    @Autowired(name = "extra_voice_home_tab_page_id")
    var tabPageId: Int = 0


    /**
     * Shows the PopupType.TYPE_FIND common dialog at most once per fragment instance;
     * setUserVisibleHint calls this each time the fragment becomes visible.
     */
    override fun queryCommonPop() {
        if (activity != null) {
            KLog.info("VoiceHomeFragment", "queryCommonPop mFirstQueryCommonPop= " + mFirstQueryCommonPop)
            if (mFirstQueryCommonPop) {
                CommonPopManager.showCommonDialog(activity, PopupType.TYPE_FIND)
                mFirstQueryCommonPop = false
            }
        }
    }

    /**
     * BaseFragment's presenter is typed loosely, so the other methods cast it back to
     * VoiceHomePresenter, the type returned here.
     */
    override fun createPresenter(): MvpPresenter<*> = newPresenter()

    protected fun newPresenter() : VoiceHomePresenter = VoiceHomePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_home, container, false)
    }

    /**
     * bindViews fills refreshLayout, magicIndicator and viewPager, which setTabData and the
     * refresh handlers read later; initTopModules attaches the top adapter before any top-module
     * data can be set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this model is shared with anything else in that activity that
        // reads HomeTabViewModel; activity!! throws if the fragment is detached.
        mTabViewModel = ViewModelProviders.of(activity!!).get(HomeTabViewModel::class.java)
        // observeForever ignores this fragment's lifecycle, which is why onDestroyView removes the
        // observer explicitly.
        mTabViewModel?.visibleChanges()?.observeForever(mTabVisibleObserver)
        initClickListeners()
        initTopModules()
        bindViews(view)
        (presenter as VoiceHomePresenter).loadData()

        // Only the certification result is acted on, shown as a success or failure toast; the
        // camera and album callbacks are left empty.
        mFaceCertifyListener = object : LoginRepos.FaceCertifyListener {
            override fun onOpenCamera() {}
            override fun onOpenAlbum() {}
            override fun onCertifyResult(isSuccess: Boolean) {
                KLog.info("VoiceHomeFragment", "onCertifyResult: isSuccess=$isSuccess")
                if (isSuccess) {
                    toast("实名认证成功")
                } else {
                    toast("实名认证失败")
                }
            }
        }
    }

    /**
     * On becoming visible it sets up the status bar, reports the event and may show the one-time
     * common popup.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            initStatusBar()
            HiidoReporter2.reportEvent("10002", "0015")
            queryCommonPop()
        }
        // This is forwarded on every hint change, shown or hidden, using the new hint.
        mTopBinder?.onVisibilityChanged(isVisibleToUser)
    }

    /**
     * Tells the current page whether the outer voice-home tab is selected; does nothing without
     * tab info or when that page is not an IPageRefreshListener.
     */
    private fun parseVoiceTabVisibleChange(event: TabVisibleEvent?) {
        KLog.debug("VoiceHomeFragment", "parseVoiceTabVisibleChange: onChange:$event")
        val info = event?.tabInfo
        if (info != null) {
            val fragment = currentFragment()
            if (fragment != null && (fragment is IPageRefreshListener)) {
                val selected = RouteUtils.isTabSelected("/Voice/Home", info.tabPagePath)
                KLog.info("VoiceHomeFragment", "parseVoiceTabVisibleChange: selected=$selected")
                fragment.onVoiceTabVisible(selected)
            }
        }
    }

    /**
     * Marks the top adapter's host active and notifies its items; the report fires only if
     * BaseFragment's isUIVisible holds, the same event setUserVisibleHint reports.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.setHostActive(true)
        mAdapter.notifyHostStateChange(true)
        if (isUIVisible) {
            HiidoReporter2.reportEvent("10002", "0015")
        }
    }

    /**
     * Mirror of onResume: the top adapter is told its host is inactive.
     */
    override fun onPause() {
        super.onPause()
        mAdapter.setHostActive(false)
        mAdapter.notifyHostStateChange(false)
    }

    /**
     * 设置listener
     */
    private fun initClickListeners() {
        // When logged out and the view has a context, login goes through the presenter; without a
        // context it falls back to opening the conversation list directly.
        icon_home_im_msg_entrance?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!AuthService.isUserLoggedIn) {
                    val context = v?.context
                    if (context != null) (presenter as VoiceHomePresenter).navToLogin(context)
                    else ARouter.getInstance().build("/ImPersonal/ImConversation").navigation()
                } else {
                    ARouter.getInstance().build("/ImPersonal/ImConversation").navigation()
                }
                HiidoReporter2.reportEvent("11501", "0001")
            }
        })
        /*观看记录*/
        icon_iv_voice_record_entrance?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/Social/WatchRecordAct").navigation(activity)
                HiidoReporter2.reportEvent("11501", "0002")
            }
        })
        /*搜索*/
        tv_voice_search_entrance?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/Voice/Search").navigation(activity)
                HiidoReporter2.reportEvent("11501", "0003")
            }
        })
        /*语音房入口*/
        icon_voice_room_entrance?.setOnClickListener(object : DebouncedClickListener(600) {
            // Logged-out users get a toast and the login screen; logged-in users go through the
            // presenter's openRoom.
            override fun onDebouncedClick(v: View) {
                KLog.info("VoiceHomeFragment", "click: voice_room_entrance")
                if(!AuthService.isUserLoggedIn && v.context != null){
                    toast("登录后才能创建房间")
                    val context = v.context
                    (presenter as VoiceHomePresenter).navToLogin(context)
                } else {
                    (presenter as VoiceHomePresenter).openRoom()
                }
            }
        })
        // hide the room entrance while the user owns the room they have joined
        (ChannelSdk.instance.joinedRoom()
                .compose<Boolean>(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hasJoinedRoom ->
                    val lifecycle = ChannelSdk.currentRoomLifecycle()
                    // Hidden only when a room is joined, its lifecycle is known and the logged-in
                    // uid owns it; every other emission shows the entrance again. Work is
                    // subscribed on the IO scheduler, the view is changed on the main thread, and
                    // the subscription ends at fragment DESTROY.
                    if (hasJoinedRoom && lifecycle != null && lifecycle.isOwner(AuthService.loginUid)) {
                        icon_voice_room_entrance?.setVisibility(View.GONE)
                    } else {
                        icon_voice_room_entrance?.setVisibility(View.VISIBLE)
                    }
                })
    }

    /**
     * 初始化 banner, btn 模块
     */
    private fun initTopModules() {
        // The top page id from common config is given to both binders together with maxItems.
        val configApi = CommonConfigApi.CommonConfigProvider.getInstance()
        val topModuleId = configApi.voiceHomeTopPageId
        mTopBinder = NormalBannerBinder(topModuleId, maxItems)
        // Banner items are bound by mTopBinder and icon sets by a new IconSetBinder, both drawn in
        // the same recycler.
        mAdapter.register(ModuleNormalBanner::class.java, mTopBinder!!)
        mAdapter.register(ModuleIconSet::class.java, IconSetBinder(topModuleId, maxItems))
        id_rcy_voice_room_top_module?.layoutManager = SafeLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)
        id_rcy_voice_room_top_module?.adapter = mAdapter
        // This loading view is cleared by hideStateView in setTabData, or replaced by an error
        // view in onNoData or onGetError.
        showLoading(fl_content_loading)
        (presenter as VoiceHomePresenter?)?.loadTopModules()
    }

    /**
     * Replaces the whole item list and redraws every row; no diffing is done.
     */
    override fun setTopModuleData(moduleList: MutableList<Module>) {
        mAdapter.items = moduleList
        mAdapter.notifyDataSetChanged()
    }

    /**
     * view may be null, in which case the three fields stay null and later safe calls on them are
     * skipped.
     */
    private fun bindViews(view: View?) {
        refreshLayout = view?.findViewById(R.id.refreshLayout)
        refreshLayout?.setNoMoreDataStr("到底了_(:\u0437」∠)_，还没找您想进入的房间，试试直接搜索~")

        magicIndicator = view?.findViewById(R.id.magic_indicator_room_pages)
        viewPager =  view?.findViewById(R.id.fl_voice_room_home_viewpager)

        initRefreshListener()
    }

    /**
     * Shows loading again and asks the presenter for tabs; setTabData receives the result.
     */
    override fun reqRoomPagerData() {
        showLoading(fl_content_loading)
        (presenter as VoiceHomePresenter).loadTabs()
        KLog.info("VoiceHomeFragment", "reqTabInfos:")
    }

    /**
     * The pager adapter is built before initMagicIndicator because the navigator reads
     * pagerAdapter's count and titles; the ViewPager gets the adapter last, then the first page is
     * chosen.
     */
    override fun setTabData(tabList: List<TabInfo>) {
        hideStateView(fl_content_loading)
        mTabs.clear()
        mTabs.addAll(tabList)
        fragments.addAll(createFragments(tabList))
        KLog.debug("VoiceHomeFragment", "setTabData: parseCreateFragments: size=${tabList.size}")
        pagerAdapter = RoomModulePagerAdapter(context, childFragmentManager, fragments, mTabs)
        /*模块标题栏*/
        initMagicIndicator()
        ViewPagerHelper.bind(magicIndicator, viewPager)
        viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(pageIndex: Int) {}

            override fun onPageScrolled(pageIndex: Int, p1: Float, p2: Int) = Unit

            override fun onPageSelected(pageIndex: Int) {
                KLog.info("VoiceHomeFragment", "onPageSelected: pageIndex=$pageIndex")
                // A new page starts with load-more enabled again, since the previous page may have
                // reached its end on the shared layout.
                refreshLayout?.setNoMoreData(false)
            }
        })
        viewPager?.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so switching to nearby
        // tabs does not recreate them.
        viewPager?.offscreenPageLimit = 3
        // With tabPageId 0, the default, the first page opens; with, say, 12 the tab whose tabId
        // is 12 is selected through selectTabById.
        if (fragments.size > 0) {
            if (tabPageId > 0) selectTabById(tabPageId)
            else viewPager?.currentItem = 0
        }
    }

    /**
     * Each tab becomes a page routed from /Voice/HomeModulePage with its tabId as extra.
     * RoomModulePageFragment pages get a callback that finishes refresh or load-more on this
     * fragment's single refreshLayout, so the shared layout stops when that page is done.
     */
    fun createFragments(tabList: List<TabInfo>): MutableList<Fragment> {
        val fragments = mutableListOf<Fragment>()
        for (tabInfo in tabList) {
            val fragment = ARouter.getInstance().build("/Voice/HomeModulePage")
                    .withInt("extra_voice_home_tab_page_id", tabInfo.tabId)
                    .navigation() as Fragment
            if (fragment is RoomModulePageFragment) {
                fragment.setRefreshCallBack(object : IPageRefreshCallBack{
                    override fun finishLoadMore(success: Boolean) {
                        this@VoiceHomeFragment.refreshLayout?.finishLoadMore(success)
                    }

                    override fun finishRefresh(success: Boolean) {
                        this@VoiceHomeFragment.refreshLayout?.finishRefresh(success)
                    }

                    override fun finishLoadMore(delay: Int, success: Boolean, noMoreData: Boolean) {
                        this@VoiceHomeFragment.refreshLayout?.finishLoadMore(delay, success, noMoreData)
                    }
                })
            }
            fragments.add(fragment)
        }
        return fragments
    }


    /**
     * Titles are not stretched to fill the width (adjust mode off); a title click moves the pager
     * to that index, and ViewPagerHelper.bind in setTabData keeps the indicator in step with
     * swipes.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.setAdjustMode(false)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // pagerAdapter must be set before the navigator asks for its count, otherwise !!
            // throws.
            override fun getCount(): Int = pagerAdapter!!.count

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = IndicatorFactory.createTitleView(context)
                titleView.text = pagerAdapter!!.getPageTitle(index)
                titleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        viewPager!!.currentItem = index
                    }
                })
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return IndicatorFactory.getBrokenLineIndicator(context)
            }
        })
        magicIndicator?.navigator = commonNavigator
    }

    /**
     * Both gestures go to the current page with its pager index and tab id; pages that are not
     * IPageRefreshListener are not called.
     */
    private fun initRefreshListener() {
        refreshLayout?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val fragment = currentFragment()
                if (fragment != null && (fragment is IPageRefreshListener)) {
                    fragment.onLoadMore(currentPageIndex(), currentTabId())
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh starts over, so the no-more-data flag left by earlier
                // load-more is cleared first.
                this@VoiceHomeFragment.refreshLayout?.setNoMoreData(false)
                val fragment = currentFragment()
                if (fragment != null && (fragment is IPageRefreshListener)) {
                    fragment.onRefresh(currentPageIndex(), currentTabId())
                }
            }
        })
    }

    /**
     * -1 means no ViewPager is bound.
     */
    fun currentPageIndex(): Int = viewPager?.currentItem ?: -1

    /**
     * Returns null when the index is -1 or past the pages created so far, e.g. index 2 with two
     * pages.
     */
    fun currentFragment() : Fragment? {
        val currentIndex = currentPageIndex()
        return if ((currentIndex > -1) && (fragments.size > currentIndex)) {
            fragments?.get(currentIndex)
        } else null
    }

    /**
     * Reads the tab at the pager index; an index at or past mTabs.size gives -1.
     */
    fun currentTabId(): Int {
        val currentIndex = currentPageIndex()
        if (mTabs.size > currentIndex) {
            return mTabs.get(currentIndex).tabId
        }
        return -1
    }

    /**
     * Moves to the first tab with a matching tabId, using its tabShowIndex as the pager position;
     * with no match the current page stays.
     */
    fun selectTabById(tabId: Int) {
        if (mTabs.size > 0) {
            for (tab in mTabs) {
                if (tab.tabId == tabId) {
                    viewPager?.setCurrentItem(tab.tabShowIndex)
                    break
                }
            }
        }
    }

    /**
     * Shows the data-error state and ends any running refresh as failed; isFirstPage is not used.
     */
    override fun onNoData(isFirstPage: Boolean) {
        showDataError(fl_content_loading)
        refreshLayout?.finishRefresh(false)
    }

    /**
     * The state view gets a reconnect button, handled by onStateButtonClick.
     */
    override fun onGetError(isFirstPage: Boolean) {
        showStateViewWithButton(R.drawable.ic_no_network,
                getString(R.string.state_view_no_network_tips_v2),
                getString(R.string.state_view_reconnect_tips),
                fl_content_loading)
    }

    /**
     * Both retry paths show loading and restart from loadTopModules.
     */
    override fun onStateViewClick(v: View, currentStyle: Int) {
        showLoading(fl_content_loading)
        (presenter as VoiceHomePresenter?)?.loadTopModules()
    }

    override fun onStateButtonClick(v: View?) {
        showLoading(fl_content_loading)
        (presenter as VoiceHomePresenter?)?.loadTopModules()
    }

    /**
     * Goes straight to the /Voice/PrepareLive route with no room id; navToPrepareLive is the
     * variant that passes one.
     */
    fun showCreateDialog() {
        KLog.debug("VoiceHomeFragment", "showCreateDialog: ")
        ARouter.getInstance().build("/Voice/PrepareLive").navigation()
    }

    /*跳到直播准备页面*/
    fun navToPrepareLive(roomId: Long) {
        // The room id travels under the EXITS_ROOM_ID extra.
        ARouter.getInstance()
                .build("/Voice/PrepareLive")
                .withLong("EXITS_ROOM_ID", roomId)
                .navigation();
    }

    /**
     * The OK action is the shared BindPhoneOkListener object; the dialog is built on the room
     * entrance's context.
     */
    override fun navToBindPhone() {
        DialogManager(icon_voice_room_entrance?.getContext()).showTitleDialog("",
                "绑定手机才能创建房间",
                "再想想",
                "去绑定",
                false,
                null,
                BindPhoneOkListener)
    }

    override fun navToVerify() {
        // Registered before the dialog is shown so a certification started from it reaches the
        // toast in mFaceCertifyListener; onDestroy removes it.
        mFaceCertifyListener?.let {
            LoginRepos.getFaceCertifyListeners().add(it)
        }
        DialogManager(icon_voice_room_entrance?.getContext()).showTitleDialog("",
                "实名认证才能创建房间",
                "再想想",
                "去认证",
                false,
                null,
                object : OkDialogListener {
                    override fun onOk() {
                        val liveRoomApi = Axis.getService(LiveRoomApi::class.java)
                        // Opens room creation with the room entrance view's context.
                        liveRoomApi.openCreateRoom(icon_voice_room_entrance!!.context)
                    }
                })
    }

    /**
     * 更新IM未读消息数量。
     * @param messageCount 未读数量。
     */
    fun updateUnreadCount(messageCount: Int) {
        // Counts above 99 show as 99+, e.g. 150 gives 99+ and 42 gives 42; a count of 0 sets the
        // text to 0 but hides the badge.
        if (messageCount > 99) {
            tv_im_unreadcount?.setText("99+")
        } else {
            tv_im_unreadcount?.setText(messageCount.toString())
        }
        if (messageCount == 0) {
            tv_im_unreadcount?.setVisibility(View.GONE)
        } else {
            tv_im_unreadcount?.setVisibility(View.VISIBLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with observeForever in onViewCreated; without it the activity-scoped LiveData
        // would keep calling into a fragment whose view is gone.
        mTabViewModel?.visibleChanges()?.removeObserver(mTabVisibleObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration done in navToVerify.
        mFaceCertifyListener?.let {
            LoginRepos.getFaceCertifyListeners().remove(it)
        }
    }

    /**
     * Skipped when detached; otherwise content is drawn under the status bar, the navigation bar
     * is enabled and the status bar font is dark.
     */
    private fun initStatusBar() {
        if (activity == null) return
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarEnable(true)
                .statusBarDarkFont(true, 0.2F)
                .init()
    }

    companion object

}
