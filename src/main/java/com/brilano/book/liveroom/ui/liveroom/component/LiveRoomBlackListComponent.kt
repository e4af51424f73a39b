package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomBlackBinder
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.BlackListPresenter
import me.drakeet.multitype.MultiTypeAdapter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.repository.executor.ThreadExecutor
import tv.athena.util.toast.ToastUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.layout_live_room_black_list_component.*

import tv.athena.klog.api.KLog

/**
 * A popup list of the room's blacklisted users. The presenter loads the rows into showBlackUsers,
 * and tapping a row checks the tapped user's role against operatorRole before asking the presenter
 * to unblock that user.
 */
class LiveRoomBlackListComponent : LiveRoomBasePopupComponent(), BlackListPresenter.BlackListView {
    private var operatorRole = RoomLifecycle.ROLE_USER // 黑名单的操作者,即自己

    /**
     * The items are replaced as a whole by showBlackUsers and edited in place by removeBlackUser,
     * so both of them work on the same list.
     */
    private var adapter = MultiTypeAdapter()
    private var binder = LiveRoomBlackBinder()

    /**
     * This cast holds because createPresenter always hands the base class a BlackListPresenter.
     */
    private val blackListPresenter: BlackListPresenter
        get() = presenter as BlackListPresenter

    override fun createPresenter(): MvpPresenter<*>? {
        return createBlackListPresenter()
    }

    /**
     * Builds the presenter on this room's lifecycle. It is the presenter returned by
     * createPresenter.
     */
    protected fun createBlackListPresenter(): BlackListPresenter {
        return BlackListPresenter(roomLifecycle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no arguments bundle or no stored role, operatorRole keeps its default of
        // ROLE_USER.
        arguments?.let {
            operatorRole = it.getInt(OPERATOR_ROLE_PARAM_KEY, RoomLifecycle.ROLE_USER)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog fills the screen width and takes its height from a dimension resource. If the
        // window is null, the layout is left unchanged.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.live_room_manager_list_component_height)
        )

        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.d(LiveRoomBlackListComponent.TAG, "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_black_list_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call has to wait until the view is inflated, because setupRecyclerView uses the
        // synthetic rv_room_black_list view.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binder = LiveRoomBlackBinder()
        binder.setOnItemClickListener(object : LiveRoomBlackBinder.OnItemClickListener<RoomManager.UserInfo> {
            override fun onItemClick(userInfo: RoomManager.UserInfo) {
                KLog.d(LiveRoomBlackListComponent.TAG, "onItemClick: uid=" + userInfo.uid)
                // The tapped user's role is looked up on the IO scheduler and delivered on the UI
                // thread, so the toast and the presenter call both run on the main thread.
                roomLifecycle.getRole(
                    userInfo.uid
                ).subscribeOn(ThreadExecutor.IO.getScheduler()
                ).observeOn(ThreadExecutor.UITHREAD.getScheduler())
                    .subscribe(object : Consumer<Int> {
                        override fun accept(role: Int) {
                            // Only two cases allow an unblock. A ROLE_USER target can be unblocked
                            // by a manager or an owner, and a ROLE_MANAGER target only by an
                            // owner. For example, a manager tapping another manager falls to the
                            // else branch and sees the no-permission toast.
                            KLog.i(
                                LiveRoomBlackListComponent.TAG,
                                "onItemClick: mOperatorRole=" + operatorRole + ", role=" + role
                            )
                            //操作者角色要>被操作者角色,否则不能操作
                            if (role == RoomLifecycle.ROLE_USER && (operatorRole == RoomLifecycle.ROLE_MANAGER || operatorRole == RoomLifecycle.ROLE_OWNER)
                                || role == RoomLifecycle.ROLE_MANAGER && operatorRole == RoomLifecycle.ROLE_OWNER
                            ) {
                                blackListPresenter.unblockUser(userInfo.uid)
                            } else {
                                ToastUtil.show("解除拉黑失败，您无权限操作该用户")
                            }
                        }
                    }, object : Consumer<Throwable> {
                        // A failed role lookup is logged and toasted only. Nothing is retried and
                        // the list is not changed.
                        override fun accept(throwable: Throwable) {
                            KLog.e(
                                LiveRoomBlackListComponent.TAG,
                                "onItemClick: error, " + throwable.message
                            )
                            ToastUtil.show("解除拉黑失败")
                        }
                    })
            }
        })

        // Every RoomManager.UserInfo item is drawn by the click-aware binder set up above.
        adapter.register(RoomManager.UserInfo::class.java, binder)

        rv_room_black_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_room_black_list.adapter = adapter

        // Loading starts only after the adapter and layout manager are attached, so showBlackUsers
        // always has a wired list to fill.
        blackListPresenter.loadBlackList()
    }

    override fun showBlackUsers(blackUsers: List<RoomManager.UserInfo>) {
        // The count label shows the list size in brackets, for example "( 3 )" for three users.
        tv_count.text = "( " + blackUsers.size + " )"
        adapter.items = blackUsers
        adapter.notifyDataSetChanged()
    }

    override fun removeBlackUser(uid: Long) {
        // Only the first row whose uid matches is removed. If no row matches, the list stays the
        // same, but the success toast and refresh still run.
        val list = adapter.items as MutableList<RoomManager.UserInfo>
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().uid == uid) {
                iterator.remove()
                break
            }
        }
        ToastUtil.show("解除拉黑成功")
        adapter.notifyDataSetChanged()
        // The count is read after the removal, so three rows minus one shows "( 2 )".
        tv_count.text = "( " + list.size + " )"
    }

    override fun showUnblockFailure() {
        ToastUtil.show("解除拉黑失败")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val TAG = "LiveRoomBlackListComponent"

        /**
         * 黑名单操作者的角色
         */
        private const val OPERATOR_ROLE_PARAM_KEY = "OPERATOR_ROLE_PARAM_KEY"

        /**
         * The role is stored in the arguments so that onCreate can read it back. The dialog is
         * shown at once under TAG, and the shown instance is returned.
         */
        fun newInstance(fragmentManager: FragmentManager?, operatorRole: Int): LiveRoomBlackListComponent {
            val component = LiveRoomBlackListComponent()

            val arguments = Bundle()
            arguments.putInt(OPERATOR_ROLE_PARAM_KEY, operatorRole)

            component.arguments = arguments
            component.show(fragmentManager, TAG)

            return component
        }
    }
}
