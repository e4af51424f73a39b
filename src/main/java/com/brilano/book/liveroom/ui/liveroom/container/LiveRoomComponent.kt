/*
 * Base class for live-room fragments that turns the room manager's integer state into ordered
 * lifecycle hooks. In onCreate it compares the manager's current state with the last one it saw
 * and fires every step in between. Only after that does it register itself with the manager as a
 * LiveRoomLifeCycle listener. On destroy it resets to IDLE without firing any hooks and
 * unregisters. Subclasses override the empty hook methods.
 */
package com.brilano.book.liveroom.ui.liveroom.container

import android.os.Bundle
import android.util.Log
import com.brilano.book.liveroom.lifecycle.LiveRoomLifeCycle
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.template.base.Component
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.mvp.view.MvpView
import tv.athena.klog.api.KLog

open class LiveRoomComponent<P : MvpPresenter<*>> : Component<P, MvpView>(), LiveRoomLifeCycle {
    /**
     * The state starts at IDLE, so the first sync replays every step up to the manager's current
     * state.
     */
    private var currentState = 0
    /**
     * The lookup is lazy, so it first runs in onCreate, when the fragment is attached. The cast
     * throws if the host is not a LiveRoomActivity.
     */
    val liveRoomManager: RoomLifecycle by lazy {
        (activity as LiveRoomActivity).getRoomManager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.i(TAG, "onCreate{$this}")
        // This syncs before adding the listener, so a room that was already opened or joined is
        // caught up first.
        onStateChanged(liveRoomManager.getRoomState())
        liveRoomManager.addListener(this)
    }

    fun getChannelId() = liveRoomManager.getRoomId()

    private fun onStateChanged(state: Int) {
        Log.i(TAG, "onSateChange: $state this: $this")
        // Moving up fires the hooks for each step in order: 0→2 calls onOpenRoom and then
        // onJoinedRoom, and 1→2 calls only onJoinedRoom. Moving down works the same way: 2→0 calls
        // onLeavingRoom and then onCloseRoom with a null cause.
        if (currentState < state) {
            when (currentState) {
                IDLE -> {
                    onOpenRoom(getChannelId())
                    if (state > OPENED) {
                        onJoinedRoom(getChannelId())
                    }
                }
                OPENED -> onJoinedRoom(getChannelId())
                JOINED -> {
                }
            }
        } else if (currentState > state) {
            when (currentState) {
                IDLE -> {
                }
                // Going from OPENED back to IDLE closes the room without a leaving step, since the
                // room was never joined.
                OPENED -> onCloseRoom(getChannelId(), null)
                JOINED -> {
                    onLeavingRoom(getChannelId())
                    if (state < OPENED) {
                        onCloseRoom(getChannelId(), null)
                    }
                }
            }
        }
        if (currentState != state) {
            currentState = state
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.i(TAG, "onDestroy{$this}")
        // The state is reset directly, so onLeavingRoom and onCloseRoom are not called when the
        // fragment is destroyed.
        currentState = IDLE
        liveRoomManager.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCloseRoom(channelId: Long, leaveCause: Throwable?) {
    }

    override fun onJoinedRoom(channelId: Long) {
    }

    override fun onLeavingRoom(channelId: Long) {
    }

    override fun onOpenRoom(channelId: Long) {
    }


    companion object {
        const val TAG = "LiveRoomComponent"

        // Room states as reported by the live room manager
        private const val IDLE = 0
        /**
         * The transitions compare these values numerically, so a higher value must mean a later
         * stage of the room.
         */
        private const val OPENED = 1
        private const val JOINED = 2
    }
}
