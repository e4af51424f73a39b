/*
 * Connects the room's chat repository to a list view. startChat initialises the repository for a
 * room and subscribes to its message subject. Each emission replaces the adapter's messages, and
 * the list either scrolls to the newest message or shows the unread mark. The scroll listener
 * hides the mark once the list reaches the end, and destroying the presenter releases the
 * repository. setAdapter must be called before messages arrive, or they are not shown.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage
import com.brilano.book.liveroom.core.sdk.forbiz.repo.PublicChatApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.adapter.PublicChatAdapter
import com.brilano.book.liveroom.ui.liveroom.view.IPublicChatView
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/**
 * Presenter of the room's public chat: the chat repository's messages into the list, which follows
 * the newest message while it is scrolled to the end; otherwise the unread mark shows until the
 * user scrolls down or taps it.
 */
class PublicChatPresenter(private val channelId: Long) : BasePresenter<IPublicChatView>() {
    private var adapter: PublicChatAdapter? = null
    private var roomLifecycle: RoomLifecycle? = null

    @JvmField
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Checked on every scroll event, so the mark goes away as soon as the last item is
            // reached, whether by dragging or by scrolling in code.
            if (view?.isScrollToLast == true && view?.unReadTvVisibility == true) {
                view?.setUnReadTvVisiable(View.GONE)
            }
        }
    }

    fun setAdapter(adapter: PublicChatAdapter) {
        this.adapter = adapter
    }

    fun bindRoomManager(roomLifecycle: RoomLifecycle) {
        this.roomLifecycle = roomLifecycle
    }

    fun addMessages(messages: List<ChatMessage>) {
        // Read before the adapter changes, since new rows move the last position. With no view
        // attached it counts as at the end.
        val atEnd = view?.isScrollToLast ?: true
        adapter?.setMessages(messages)
        if (atEnd) {
            scrollToLatest()
        } else {
            view?.setUnReadTvVisiable(View.VISIBLE)
        }
    }

    fun scrollToLatest() {
        // With an empty list there is nothing to scroll to, but the mark is still hidden.
        val count = adapter?.itemCount ?: 0
        if (count > 0) {
            view?.smoothScrollToPosition(count - 1)
        }
        view?.setUnReadTvVisiable(View.GONE)
    }

    /** Starts the room's chat repository and shows each change of its messages; off: nothing comes. */
    fun startChat(roomId: Long, enabled: Boolean) {
        KLog.info(TAG, "startChat room=$roomId (component of $channelId) enabled=$enabled")
        if (!enabled) {
            return
        }
        val api = PublicChatApi.PublicChatApiProvider.getInstance()
        api.init(roomId)
        // Each emission is copied into a new list before it crosses to the main thread and
        // replaces the adapter's messages.
        api.channelMessageBehaviorSubject
            .map { ArrayList(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ addMessages(it) }, { KLog.error(TAG, "chat messages", it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        PublicChatApi.PublicChatApiProvider.getInstance().release()
    }

    companion object {
        private const val TAG = "PublicChatPresenter"
    }
}
