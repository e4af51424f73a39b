/*
 * Hosts a WebViewFragment inside a live-room component and shows one web page per entry of the
 * presenter's roomInfoList. Joining or closing a room passes the channel id to the
 * LiveRoomPresenter. reload() resets to the first entry and loads its url, and the next button
 * steps through the entries, wrapping back to the first. Whether the content area and the next
 * button are visible follows the list size. Views are looked up once and cached until the view is
 * destroyed.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.web.WebViewFragment
import tv.athena.klog.api.KLog

/**
 * - 直播间对应的H5 Activity的组件
 */
class LiveRoomActivityH5Component : LiveRoomComponent<MvpPresenter<*>>() {

    /**
     * Can step past the last entry on a click; loadCurrentUrl wraps it back to 0 before any
     * lookup.
     */
    private var currentIndex = 0 //当前展示的房间信息下标
    private lateinit var webViewFragment: WebViewFragment

    override fun createPresenter(): MvpPresenter<*> {
        return createRoomPresenter()
    }

    /**
     * Every cast of presenter to LiveRoomPresenter in this class relies on createPresenter
     * delegating here.
     */
    protected open fun createRoomPresenter(): LiveRoomPresenter {
        return LiveRoomPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_live_room_activity_h5_component, container, false)
        // Created with an empty url; pages are loaded later through webView.loadUrl.
        webViewFragment = WebViewFragment.newInstance("", false)
        webViewFragment.setHandleBackPress(false)
        fragmentManager?.beginTransaction()?.replace(R.id.fl_content, webViewFragment)?.commitAllowingStateLoss()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        (presenter as LiveRoomPresenter).joinRoom(channelId)
    }

    override fun onCloseRoom(channelId: Long, leaveCause: Throwable?) {
        super.onCloseRoom(channelId, leaveCause)
        (presenter as LiveRoomPresenter).leaveRoom(channelId)
    }

    private fun setupViews() {
        // Example: with 3 entries and index 2, a click makes it 3 and loadCurrentUrl wraps it to
        // 0.
        getCachedView(R.id.iv_next_web)?.setOnClickListener {
            currentIndex++
            loadCurrentUrl()
        }
        updateViewVisibility()
    }

    private fun updateViewVisibility() {
        // Empty list hides everything, one entry shows content without the next button, two or
        // more show both.
        if ((presenter as LiveRoomPresenter).roomInfoList.isEmpty()) {
            getCachedView(R.id.rl_content)?.visibility = View.GONE
        } else {
            getCachedView(R.id.rl_content)?.visibility = View.VISIBLE
        }
        if ((presenter as LiveRoomPresenter).roomInfoList.size > 1) {
            getCachedView(R.id.iv_next_web)?.visibility = View.VISIBLE
        } else {
            getCachedView(R.id.iv_next_web)?.visibility = View.GONE
        }
    }

    fun reload() {
        updateViewVisibility()
        if ((presenter as LiveRoomPresenter).roomInfoList.isNotEmpty()) {
            currentIndex = 0
            loadCurrentUrl()
        }
    }


    private fun loadCurrentUrl() {
        if ((presenter as LiveRoomPresenter).roomInfoList.isEmpty()) return
        if (currentIndex >= (presenter as LiveRoomPresenter).roomInfoList.size) currentIndex = 0
        // Also keeps a negative index from reaching the list lookup.
        if (currentIndex in 0 until (presenter as LiveRoomPresenter).roomInfoList.size) {
            val roominfo = (presenter as LiveRoomPresenter).roomInfoList[currentIndex]
            val loadUrl = roominfo.url
            KLog.info("LiveRoomActivityH5Component", "loadUrl=$loadUrl")
            // An entry with an empty url is only logged, so the previous page stays on screen.
            if (!TextUtils.isEmpty(loadUrl)) {
                webViewFragment.webView.loadUrl(loadUrl)
            }
        }
    }



    private var viewCache4: HashMap<Int, View?>? = null
    override fun getCachedView(viewId: Int): View? {
        if (viewCache4 == null) {
            viewCache4 = HashMap()
        }
        // A miss asks the root view; if the view or id is absent, null is returned uncached so a
        // later call retries.
        var cache: View? = viewCache4!![viewId]
        if (cache == null) {
            cache = view?.findViewById(viewId) ?: return null
            (viewCache4!!)[viewId] = cache
        }
        return cache
    }

    override fun clearViewCache() {
        viewCache4?.clear()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references into the destroyed view hierarchy so a recreated view is looked up
        // again.
        clearViewCache()
    }

    companion object

}
