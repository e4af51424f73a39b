/*
 * Shows one voice-room category page as a RecyclerView of Module items loaded by a
 * RoomModulePresenter. It keeps that presenter's auto refresh running only while the page, the
 * voice tab and the top of the list are all in view. The page id arrives through ARouter injection
 * in onCreate and is passed to each load and binder, and the first load is made once the view
 * exists and the page is visible. Presenter results come back through the IRoomModulePageView
 * methods, which swap, append or splice the adapter items and report the outcome to the
 * IPageRefreshCallBack set by the host. Refresh and load-more requests carry a page id, and a page
 * loads only when it matches its own.
 */
package com.brilano.book.liveroom.ui.home.pages

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.core.module.base.VoiceTplType
import com.brilano.book.liveroom.core.module.model.AudioRoomOfSource
import com.brilano.book.liveroom.core.module.model.Module
import com.brilano.book.liveroom.core.module.uimodel.RoomTemplate
import com.brilano.book.liveroom.ui.home.binder.AudioRoomBinder
import com.brilano.book.liveroom.ui.home.binder.DefaultRoomBinder
import com.brilano.book.liveroom.ui.home.binder.TofuRoomListBinder
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragment
import com.brilano.book.ui.base.IPageRefreshCallBack
import com.brilano.book.ui.base.IPageRefreshListener
import com.brilano.book.ui.base.OnPageChangeListener
import com.brilano.book.ui.itemanimator.animators.FadeItemAnimator
import com.brilano.book.ui.widget.SafeLinearLayoutManager
import com.brilano.book.utils.FP

import kotlinx.android.synthetic.main.fragment_room_module_page.*

import tv.athena.klog.api.KLog

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

/**
 * @class : RoomModulePageFragment
 * @desc : 语音房间分类Tab, 展示分类
 */
@Route(path = "/Voice/HomeModulePage")
class RoomModulePageFragment : BaseFragment<MvpPresenter<*>>(), IRoomModulePageView,
        IPageRefreshListener, OnPageChangeListener {

    companion object {
        private const val TAG = "RoomModulePageFragment"
    }

    /**
     * Host callback told when a refresh or load more ends; it stays null until setRefreshCallBack,
     * and every finish call is skipped until then.
     */
    private var refreshCallBack: IPageRefreshCallBack? = null

    /** tab页是否可见, tab页切换控制 */
    var voiceTabVisible = false
        /**
         * Set only in onVoiceTabVisible, which reaches only the page shown at the time, so a page
         * swiped to later starts auto refresh from setUserVisibleHint without it.
         */
        private set

    /** 是否已经请求过数据 **/
    private var dataRequested = false

    /** 分类Binder列表 */
    private var adapter = ReadMultiTypeAdapter()

    /** 模块Page Id */
    @JvmField
    @Autowired(name = "extra_voice_home_tab_page_id")
    var mPageId = -1

    /** page分页尺寸 */
    private val pageSize = 6

    /**
     * The base class gets its presenter from here, and the fragment casts it back to
     * RoomModulePresenter at each use, so newPresenter must keep returning that type.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills mPageId from the arguments through the generated injector; this must happen before
        // onViewCreated, because the binders and the first load read mPageId.
        ARouter.getInstance().inject(this)
    }

    fun setRefreshCallBack(refreshCallBack: IPageRefreshCallBack) {
        this.refreshCallBack = refreshCallBack
    }

    protected fun newPresenter(): RoomModulePresenter {
        return RoomModulePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_module_page, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.i(TAG, "setUserVisibleHint: voiceAutoRefresh, isVisible=$isVisibleToUser, mPageId=$mPageId, isVoiceTabVisible=$voiceTabVisible")
        // Pager visibility alone drives auto refresh here, without checking voiceTabVisible or the
        // scroll position; onResume and the scroll listener check those again.
        if (isVisibleToUser) {
            (presenter as RoomModulePresenter?)?.startAutoRefresh()
        } else {
            (presenter as RoomModulePresenter?)?.stopAutoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto refresh restarts on resume only when both the pager page and the voice tab are
        // visible, after onPause stopped it unconditionally.
        if (isUIVisible && voiceTabVisible) {
            (presenter as RoomModulePresenter?)?.startAutoRefresh()
        }
        // Tells the adapter its host is active again, mirroring the false calls made in onPause.
        adapter.setHostActive(true)
        adapter.notifyHostStateChange(true)
        KLog.i(TAG, "onResume: voiceAutoRefresh, mPageId=$mPageId, isVoiceTabVisible=$voiceTabVisible")
    }

    override fun onVoiceTabVisible(visible: Boolean) {
        KLog.i(TAG, "onVoiceTabVisible: voiceAutoRefresh, visible=$visible, isUIVisible=$isUIVisible")
        // Becoming visible also refreshes the tab data before restarting auto refresh; any other
        // case, including a visible tab on a page not in view, stops it.
        if (isUIVisible && visible) {
            (presenter as RoomModulePresenter?)?.refreshVoiceTab()
            (presenter as RoomModulePresenter?)?.startAutoRefresh()
        } else {
            (presenter as RoomModulePresenter?)?.stopAutoRefresh()
        }
        // The flag is stored whatever isUIVisible was, so onResume and the scroll listener later
        // use the tab state even on a page that was hidden when it arrived.
        voiceTabVisible = visible
    }

    override fun onPause() {
        super.onPause()
        KLog.i(TAG, "voiceAutoRefresh, onPause: mPageId=$mPageId, isUIVisible=$isUIVisible")
        (presenter as RoomModulePresenter?)?.stopAutoRefresh()
        adapter.setHostActive(false)
        adapter.notifyHostStateChange(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and binders must exist before a load can deliver data into them;
        // requestPageData also runs at the end of initRecyclerView, and dataRequested keeps these
        // calls from loading twice.
        initRecyclerView()
        initScrollListener()
        requestPageData()
    }

    private fun initRecyclerView() {
        // 列表动画
        val feedAnimator = FadeItemAnimator(0F)
        // Items fade in over 500 ms and out over 200 ms when the list changes through range
        // notifications, as replaceAutoRefreshData sends.
        feedAnimator.addDuration = 500
        feedAnimator.removeDuration = 200
        recycle_room_module_page?.itemAnimator = feedAnimator

        // AudioRoomOfSource items have a single binder, while RoomTemplate items get two binders
        // and RoomTemplateClassLinker picks one per item; every binder gets mPageId and the page
        // size of 6.
        adapter.register(AudioRoomOfSource::class.java, AudioRoomBinder(mPageId, pageSize))

        // RoomTemplate
        adapter.register(RoomTemplate::class.java).to(
                TofuRoomListBinder(mPageId, pageSize),
                DefaultRoomBinder(mPageId, pageSize)
        ).withClassLinker(RoomTemplateClassLinker())

        // The scroll listener reads positions only when the manager is a SafeLinearLayoutManager,
        // so this type must stay.
        recycle_room_module_page?.layoutManager = SafeLinearLayoutManager(activity)
        recycle_room_module_page?.adapter = adapter

        requestPageData()
    }

    fun requestPageData() {
        // Loads at most once per fragment instance: the view must exist and the page be visible,
        // and after that dataRequested blocks the calls from onViewCreated, initRecyclerView and
        // onLazyLoad; later reloads go through onRefresh.
        if (isViewCreated && isUIVisible) {
            if (!dataRequested) {
                // The loading view covers rl_root_view until hideStateView runs on arriving data
                // or an error view replaces it.
                showLoading(rl_root_view)
                (presenter as RoomModulePresenter?)?.loadPage(mPageId)
                dataRequested = true
            }
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The base lazy-load hook is one more trigger for the one-time first load.
        requestPageData()
    }

    private fun initScrollListener() {
        // setOnScrollListener keeps a single listener, so this one alone decides auto refresh on
        // scroll.
        recycle_room_module_page?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recycle_room_module_page?.layoutManager
                val itemCount = recycle_room_module_page?.adapter?.itemCount
                if (layoutManager is SafeLinearLayoutManager) {
                    val firstIndex = layoutManager.findFirstVisibleItemPosition()
                    // Auto refresh runs only while the first item is on screen: firstIndex 0 keeps
                    // it running, and 1 or more stops it; an empty list gives -1 and also takes
                    // the start branch.
                    if (firstIndex > 0) {
                        // 顶部的模块不可见时, 暂停自刷新
                        (presenter as RoomModulePresenter?)?.stopAutoRefresh()
                    } else {
                        // 顶部的模块可见
                        if (isUIVisible && voiceTabVisible) {
                            (presenter as RoomModulePresenter?)?.startAutoRefresh()
                        }
                    }
                }
            }
        })
    }

    /**
     * 刷新回调
     * @param pageIndex 页卡索引
     * @param pageId    页卡Id
     */
    override fun onRefresh(pageIndex: Int, pageId: Int) {
        KLog.d(TAG, "onRefresh: mPageId=$mPageId, pageIndex=$pageIndex, pageId=$pageId")
        // A page without an injected id fails the host's refresh here and still goes on to the id
        // comparison below.
        if (mPageId == -1) {
            refreshCallBack?.finishRefresh(false)
        }
        // 本Page刷新回调
        if (mPageId == pageId) {
            (presenter as RoomModulePresenter?)?.loadPage(mPageId)
        }
    }

    /**
     * Replaces all items after a first load or pull refresh, scrolling first to the top, the only
     * position where auto refresh may run.
     */
    override fun setPageDataList(dataList: List<Module>) {
        recycle_room_module_page?.scrollToPosition(0)
        hideStateView(rl_root_view)
        // 更新列表
        adapter.items = dataList
        // 触发刷新
        if (isRecyclerScrollIdle) {
            // While the list is busy, the notify is posted to run after the current pass. The items
            // are already swapped either way.
            adapter.notifyDataSetChanged()
        } else {
            recycle_room_module_page?.post { adapter.notifyDataSetChanged() }
        }
        // The host's refresh is marked successful right away, even when the notify was posted for
        // later.
        refreshCallBack?.finishRefresh(true)
        KLog.i(TAG, "setPageDataList: mPageId=$mPageId, dataList size=${dataList.size}")
    }

    override fun onLoadMore(pageIndex: Int, pageId: Int) {
        KLog.d(TAG, "onLoadMore: mPageId=$mPageId, pageIndex=$pageIndex, pageId=$pageId")
        // As in onRefresh, a page without an id fails the host's load more before the id
        // comparison.
        if (mPageId == -1) {
            refreshCallBack?.finishLoadMore(false)
        }

        // 本Page刷新回调
        if (mPageId == pageId) {
            (presenter as RoomModulePresenter?)?.loadMore()
        }
    }

    override fun appendPageDataList(dataList: List<Module>) {
        hideStateView(rl_root_view)
        KLog.i(TAG, "appendPageDataList: mPageId=$mPageId, dataList size=${dataList.size}")
        // A non-empty page is appended and load more is marked successful; an empty page ends load
        // more through the three-argument form instead.
        if (FP.size(dataList) > 0) {
            adapter.appendItems(dataList)
            if (isRecyclerScrollIdle) {
                adapter.notifyDataSetChanged()
            }
            refreshCallBack?.finishLoadMore(true)
        } else {
            refreshCallBack?.finishLoadMore(0, true, true)
        }
    }

    /**
     * 替换自刷新数据
     */
    override fun replaceAutoRefreshData(refreshStartIdx: Int, dataList: List<Module>) {
        // Splices fresh auto-refresh modules into the current list in place; an empty result, or a
        // list that is scrolling or laying out, drops that round of data.
        val refreshCount = FP.size(dataList)
        if (refreshCount == 0) {
            return
        }
        if (isRecyclerScrollIdle) {
            // 目前列表数据
            val localServerList = adapter.items as MutableList<Module>
            if (localServerList == null) {
                ArrayList<Module>().addAll(dataList)
                adapter.notifyItemRangeInserted(0, refreshCount)
            } else {
                try {
                    // The size check compares the whole list with the count only; a window running
                    // past the end makes subList throw before anything is removed, and the catch
                    // logs it with the list unchanged.
                    if (FP.size(localServerList) >= refreshCount) {
                        // 执行替换刷新
                        var removeModuleList = ArrayList<Module>()
                        // Example: with 10 items, start 2 and 3 new modules, items 2 to 4 are
                        // copied and removed, announced as 3 removed at 2, then the new modules
                        // are inserted and announced at 2, leaving 10 items.
                        removeModuleList.addAll(localServerList.subList(refreshStartIdx, refreshStartIdx + refreshCount))
                        localServerList.removeAll(removeModuleList)
                        adapter.notifyItemRangeRemoved(refreshStartIdx, refreshCount)
                        localServerList.addAll(refreshStartIdx, dataList)
                        adapter.notifyItemRangeInserted(refreshStartIdx, refreshCount)
                    }
                } catch (t: Throwable) {
                    KLog.e(TAG, "replaceAutoRefreshData: error, ${t.message}, e=$t")
                }
            }
        }
    }

    /**
     * False once the view is gone, so every caller then takes its not-idle path.
     */
    private val isRecyclerScrollIdle: Boolean
        get() {
            return recycle_room_module_page?.let { it.scrollState == RecyclerView.SCROLL_STATE_IDLE && !it.isComputingLayout } ?: false
        }

    /**
     * A first page with nothing shown gets the error view; with items already shown only the host
     * refresh fails and the old list stays; later pages end load more; onGetError does the same.
     */
    override fun onNoData(isFirstPage: Boolean) {
        if (isFirstPage) {
            if (!hasItems()) {
                showDataError(rl_root_view)
            } else {
                refreshCallBack?.finishRefresh(false)
            }
        } else {
            refreshCallBack?.finishLoadMore(0, false, true)
        }
    }

    override fun onGetError(isFirstPage: Boolean) {
        if (isFirstPage) {
            if (!hasItems()) {
                showDataError(rl_root_view)
            } else {
                refreshCallBack?.finishRefresh(false)
            }
        } else {
            refreshCallBack?.finishLoadMore(0, false, true)
        }
    }

    /**
     * Replaces the base no-network view with one that has a reconnect button, over rl_root_view.
     */
    override fun showNoNetWork() {
        showStateViewWithButton(R.drawable.ic_no_network, getString(R.string.state_view_no_network_tips_v2),
                getString(R.string.state_view_reconnect_tips), rl_root_view)
    }

    /**
     * Counts every adapter item, so appended and auto-refreshed modules are all included.
     */
    override fun getCurrentSubModuleCount(): Int {
        return adapter.itemCount
    }

    private fun hasItems() = adapter.itemCount > 0

    override fun onPageSelected(position: Int, pageId: Int) {
        KLog.d(TAG, "onPageSelected: position=$position, pageId=$pageId, mPageId=${mPageId}")
        // 停止自动刷新
        if (pageId != mPageId) {
            (presenter as RoomModulePresenter?)?.stopAutoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 按模板类型选择对应的 Binder
     */
    class RoomTemplateClassLinker : ClassLinker<RoomTemplate> {
        /**
         * The returned class must be one of the two binders registered with to(); the position
         * argument is not used.
         */
        override fun index(i: Int, roomTemplate: RoomTemplate): Class<out ItemViewBinder<RoomTemplate, *>> {
            if(roomTemplate.type == VoiceTplType.TOFU_ROOM_LIST){
                return TofuRoomListBinder::class.java
            }
            return DefaultRoomBinder::class.java
        }
    }
}
