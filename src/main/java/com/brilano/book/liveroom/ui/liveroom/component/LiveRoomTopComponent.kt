/*
 * Builds the live room's top bar and keeps it in sync with the room. The layout is inflated once
 * and kept in rootView. The transparent status bar is applied whenever the view is created and
 * once more two seconds later. Taps are passed to the presenter, open dialogs or finish the
 * activity, and each tap also reports an event. The presenter writes room info, follow visibility
 * and the online count back through the TopView methods. The activity also closes when the room is
 * left because of a KickOff.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.gyf.barlibrary.ImmersionBar
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragmentActivity
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomTopPresenter
import com.brilano.book.utils.DebouncedClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog
import tv.im.KickOff

/**
 * 直播间顶部组件
 */

class LiveRoomTopComponent : LiveRoomComponent<LiveRoomTopPresenter>(), LiveRoomTopPresenter.TopView {

    companion object

    /**
     * Kept after the fragment's view is destroyed, so a later onCreateView returns the same view
     * instance instead of inflating a new one.
     */
    private var rootView : View? = null

    override fun createPresenter(): LiveRoomTopPresenter {
        return LiveRoomTopPresenter(liveRoomManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_live_room_top_component, container, false)
        }
        // Runs on every onCreateView, including when the kept view is reused, so the bar setup is
        // applied again for the current activity.
        setupTransBar(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
    }

    private fun initClickListeners() {
        // Schedules a second bar setup before the click listeners are wired; see delaySetTransBar.
        delaySetTransBar()

        // Follow, settings and online-user taps use DebouncedClickListener(500). The back area
        // below uses a plain listener.
        view?.findViewById<Button>(R.id.btn_room_follow)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                // 关注
                HiidoReporter2.reportEvent("11601", "0002")
                presenter.onFollowClick()
            }
        })

        view?.findViewById<ImageView>(R.id.iv_room_settings)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                // menu
                LiveRoomMoreSettingsComponent().show(fragmentManager, "LiveRoomMoreSettingsComponent")
                HiidoReporter2.reportEvent("11602", "0001")
            }
        })

        view?.findViewById<LinearLayout>(R.id.ll_room_online_users)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                // find online users
                HiidoReporter2.reportEvent("11601", "0001")
                LiveRoomOnlineUserListComponent().show(fragmentManager, "LiveRoomOnlineUserListComponent")
            }
        })

        //left
        view?.findViewById<LinearLayout>(R.id.ll_left)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HiidoReporter2.reportEvent("11601", "0024")
                (activity as? RxFragmentActivity)?.finish()
            }
        })
    }

    /**
     * The base class handles the join first, and then the presenter is told the room is ready.
     */
    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        presenter.onJoinedRoom()
    }

    override fun onCloseRoom(channelId: Long, leaveCause: Throwable?) {
        super.onCloseRoom(channelId, leaveCause)
        // Only a KickOff cause closes the screen; any other leave cause, or a null cause, leaves
        // the activity open.
        if (leaveCause is KickOff) {
            activity?.finish()
        }
    }

    private fun setupTransBar(view: View?) {
        activity?.let {
            // The activity check only skips the setup when the fragment is detached; the root view
            // is passed as the title bar, with system window fitting and navigation bar handling
            // turned off.
            ImmersionBar.with(this).fitsSystemWindows(false).navigationBarEnable(false).titleBar(view).navigationBarWithKitkatEnable(false).init()
        }
    }

    private fun delaySetTransBar() {
        // A one-shot two-second timer, delivered on the main thread because it touches views;
        // bindUntilEvent(DESTROY) drops it if the fragment is destroyed first, and any error only
        // goes to the shared logging consumer.
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { _ ->
                    if (rootView != null) {
                        setupTransBar(rootView)
                    }
                }, TransBarErrorConsumer.instance)
    }

    /**
     * The avatar argument fills the ID label: "12345" shows "ID:12345", and null or "" shows
     * "ID:". A null title shows as empty text.
     */
    override fun updateRoomInfo(avatar: String?, title: String?) {
        view?.findViewById<TextView>(R.id.tv_room_id)?.let { tv ->
            tv.text = if (!avatar.isNullOrEmpty()) {
                "ID:$avatar"
            } else {
                "ID:"
            }
        }

        view?.findViewById<TextView>(R.id.tv_room_title)?.let { tv ->
            tv.text = title ?: ""
        }
    }

    override fun setFollowVisible(show: Boolean) {
        view?.findViewById<Button>(R.id.btn_room_follow)?.let {
            it.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * A null count is treated as 0. Values from 0 to 999 are shown exactly, e.g. 42 gives "42人";
     * anything outside that range, including 1000 or a negative value, gives "999+人".
     */
    override fun updateOnlineCount(count: Long?) {
        val safeCount = count ?: 0
        view?.findViewById<TextView>(R.id.tv_room_online_users)?.let { tv ->
            tv.text = if ( 0 <= safeCount && 999 >= safeCount) {
                "${safeCount}人"
            } else {
                "999+人"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One shared instance serves every timer subscription, because it holds no state and only logs
     * the error with its stack trace.
     */
    private class TransBarErrorConsumer : Consumer<Throwable> {

        companion object {
            val instance = TransBarErrorConsumer()
        }

        override fun accept(it: Throwable) {
            logError(it)
        }

        internal fun logError(it: Throwable) {
            KLog.error("LiveRoomTopComponent", "delaySetTransBar error=${it.message}", it)
        }
    }
}
