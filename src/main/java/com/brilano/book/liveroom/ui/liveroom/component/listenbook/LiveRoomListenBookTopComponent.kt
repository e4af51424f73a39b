/*
 * Builds the top bar of a listen-book live room. It inflates the layout once and keeps it, lays it
 * out under the status bar with ImmersionBar, and wires the follow, settings, online-users and
 * back taps. Room lifecycle hooks from LiveRoomComponent drive the presenter: joining the room
 * requests room info, and a KickOff close finishes the activity. The TopView setters look up their
 * views on each call and do nothing once the fragment's view is gone.
 */
package com.brilano.book.liveroom.ui.liveroom.component.listenbook

import android.os.Bundle
import android.text.TextUtils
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
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomMoreSettingsComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomOnlineUserListComponent
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.listenbook.ListenBookPresenter
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.utils.DebouncedClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.im.KickOff
import java.util.concurrent.TimeUnit

/**
 * 听书顶部View
 */
class LiveRoomListenBookTopComponent : LiveRoomComponent<ListenBookPresenter>(), ListenBookPresenter.TopView {
    private var listenBookView: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in a field, so a recreated view hierarchy returns the same
        // instance instead of inflating again. The status bar setup still runs on every call.
        listenBookView = listenBookView ?: inflater.inflate(R.layout.layout_live_room_listen_book_top_component, container, false)
        setupStatusBar(listenBookView!!)
        return listenBookView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Re-apply the status bar setup after a 2 second delay
        Observable
                .timer(2, TimeUnit.SECONDS)
                .compose<Long>(bindUntilEvent<Long>(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The timer is bound to the DESTROY event, so if the fragment is destroyed
                    // within the 2 seconds the setup never runs. The result is delivered on the
                    // main thread because ImmersionBar works on views.
                    listenBookView?.let {
                        setupStatusBar(it)
                    }
                }, Consumer<Throwable> { KLog.e(TAG, "delaySetTransBar error=" + it.message, it) })

        // The follow, settings and online-user taps go through DebouncedClickListener(500). The
        // back area further down uses a plain listener.
        view?.findViewById<Button>(R.id.btn_room_follow)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                HiidoReporter2.reportEvent("11601", "0002")
                presenter.followRoom()
            }
        })

        view?.findViewById<ImageView>(R.id.iv_room_settings)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                LiveRoomMoreSettingsComponent().show(fragmentManager, "LiveRoomMoreSettingsComponent");
                HiidoReporter2.reportEvent("11602", "0001")

            }
        })

        view?.findViewById<LinearLayout>(R.id.ll_room_online_users)?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View) {
                HiidoReporter2.reportEvent("11601", "0001")
                LiveRoomOnlineUserListComponent().show(fragmentManager, "LiveRoomOnlineUserListComponent");

            }
        })

        // The activity is finished only when it is an RxFragmentActivity; with any other host the
        // tap only sends the report.
        view?.findViewById<LinearLayout>(R.id.ll_left)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HiidoReporter2.reportEvent("11601", "0024")
                (activity as? RxFragmentActivity)?.finish()
            }
        })

    }

    override fun createPresenter(): ListenBookPresenter {
        return newPresenter()
    }

    /**
     * liveRoomManager is read lazily from the hosting LiveRoomActivity, so this must run while the
     * fragment is attached to that activity.
     */
    protected fun newPresenter(): ListenBookPresenter {
        return ListenBookPresenter(liveRoomManager)

    }

    /**
     * The base class calls this when the room reaches JOINED. That includes the sync in onCreate
     * when the room was already joined before this fragment existed.
     */
    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        presenter.requestRoomInfo()
    }

    /**
     * When this is reached through the base class state sync, the cause is always null and nothing
     * is finished. Only a KickOff passed by another caller closes the activity.
     */
    override fun onCloseRoom(channelId: Long, leaveCause: Throwable?) {
        super.onCloseRoom(channelId, leaveCause)
        if (leaveCause is KickOff) {
            activity?.finish()
        }
    }

    /**
     * This does nothing while the fragment is detached. With fitsSystemWindows(false) the content
     * draws under the status bar, and titleBar(contentView) lets ImmersionBar offset this bar by
     * the status bar height.
     */
    private fun setupStatusBar(contentView: View) {
        activity?.apply {
            ImmersionBar.with(this@LiveRoomListenBookTopComponent)
                    .fitsSystemWindows(false)
                    .navigationBarEnable(false)
                    .titleBar(contentView)
                    .navigationBarWithKitkatEnable(false)
                    .init()
        }
    }

    override fun setRoomInfo(id: String?, roomTitle: String?) {
        view?.findViewById<TextView>(R.id.tv_room_id)?.let {
            // A null or empty id shows the bare "ID:". For example, "1234" becomes "ID:1234". A
            // null title shows empty text.
            it.text = if (!TextUtils.isEmpty(id)) "ID:$id" else "ID:"
        }
        view?.findViewById<TextView>(R.id.tv_room_title)?.let {
            it.text = roomTitle ?: ""
        }
    }

    override fun setFollowVisible(follow: Boolean) {
        view?.findViewById<Button>(R.id.btn_room_follow)?.let {
            // The flag is inverted: true hides the follow button (GONE) and false shows it.
            it.visibility = if (follow) View.GONE else View.VISIBLE
        }
    }

    override fun setOnlineCount(onlineCount: Long?) {
        // A null count is treated as 0. Values from 0 to 999 are shown as they are, so 42 becomes
        // "42人" and 999 becomes "999人". A negative value or anything above 999 shows "999+人", so
        // 1500 also becomes "999+人".
        var online = onlineCount ?: 0L
        view?.findViewById<TextView>(R.id.tv_room_online_users)?.let {
            it.text = if (0L > online || 999 < online) "${999}+人" else "${online}人"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LiveRoomListenBookTopComponent"
    }
}
