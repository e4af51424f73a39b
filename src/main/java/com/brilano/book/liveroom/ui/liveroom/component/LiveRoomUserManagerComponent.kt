/*
 * Popup dialog that lists moderation actions for one seat or user in a live room. newInstance
 * stores the operator role and the user record, then shows the fragment. onViewCreated runs
 * refreshViews, which picks the visible buttons from whether the seat is empty and from the
 * operator role, sets toggle labels from the cached record, and starts two async lookups that
 * relabel buttons on the main thread. bindClickListeners then sends each action, after a network
 * check, to the LiveRoomUserManagerPresenter built in createPresenter. The userInfo record is
 * shared state: loadRole writes into it, and several actions pass it to the presenter.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomUserManagerPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import tv.athena.klog.api.KLog

class LiveRoomUserManagerComponent : LiveRoomBasePopupComponent() {

    companion object {

        /**
         * @param operatorRole     操作人角色
         * @param userData         用户数据
         */
        fun newInstance(fragmentManager: FragmentManager?,
                        operatorRole: Int,
                        userData: Roominfo.RoomInfoUser): LiveRoomUserManagerComponent {

            // Both fields are set before show so that refreshViews sees them when onViewCreated
            // runs; they are plain fields, not fragment arguments.
            val fragment = LiveRoomUserManagerComponent()
            fragment.operatorRole = operatorRole
            fragment.userInfo = userData
            fragment.show(fragmentManager, "LiveRoomUserManagerComponent")

            // The fragment is already shown when returned, so callers can keep it to call
            // updateUpSeatButton or onBlackListResult later.
            return fragment
        }
    }

    /**
     * 操作人角色
     */
    private var operatorRole = RoomLifecycle.ROLE_OWNER

    /**
     * 用户数据
     */
    private var userInfo: Roominfo.RoomInfoUser? = null

    /**
     * Every click handler casts presenter to LiveRoomUserManagerPresenter, so whatever
     * newPresenter returns must keep that type; it is built with this room's roomLifecycle.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): LiveRoomUserManagerPresenter {
        return LiveRoomUserManagerPresenter(this.roomLifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.d("LiveRoomUserManagerComponent", "onCreateView")
        val view = inflater.inflate(R.layout.layout_live_room_user_manager_component, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visibility is set before listeners are bound; both rely on view being non-null at this
        // point, and the view!! calls would throw if run before onCreateView returned.
        refreshViews()
        bindClickListeners()
    }

    // 绑定点击事件
    private fun bindClickListeners() {
        // Pulls the user off the seat only when the record exists and its uid is positive; an
        // empty seat (uid 0) gets an error toast instead, though refreshViews already hides this
        // button for that case.
        view?.findViewById<TextView>(R.id.tv_down_seat)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            val data = userInfo ?: return@setOnClickListener

            KLog.d("LiveRoomUserManagerComponent", "抱下座异常，${data.uid}")

            when {
                // 有用户id
                data.uid > 0 -> {
                    (presenter as LiveRoomUserManagerPresenter).pullUserDownSeat(data, data.uid, true)
                }
                else -> {
                    ToastUtil.show("抱下座异常，请关闭页面重试看看")
                }
            }
        }

        view?.findViewById<TextView>(R.id.tv_invite_up_seat)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }
            val data = userInfo ?: return@setOnClickListener
            KLog.d("LiveRoomUserManagerComponent", "抱用户上座，" + data.uid)
            // 邀请上麦统计
            HiidoReporter2.reportEvent("11605", "0001")

            // Hands over to the invite dialog for the same seat index, then closes this one
            // without waiting for saved state.
            LiveRoomInviteUserUpSeatComponent.newInstance(fragmentManager, data.seatIndex)
            dismissAllowingStateLoss()

        }

        // refreshViews hides this button for occupied seats; updateUpSeatButton shows it for a
        // manager on an unlocked empty seat. userInfo is passed even when null.
        view?.findViewById<TextView>(R.id.tv_up_seat)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            (presenter as LiveRoomUserManagerPresenter).upSeat(userInfo)
        }

        view?.findViewById<TextView>(R.id.tv_block_chat)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            // The tag is keyed by the button's own id and is written by loadMuteState. Until that
            // result arrives, the missing tag counts as false, so the first tap sends
            // blockChat(true, ...).
            val isBlock = view?.findViewById<TextView>(R.id.tv_block_chat)?.getTag(view!!.findViewById<TextView>(R.id.tv_block_chat).id) as? Boolean
                    ?: false
            (presenter as LiveRoomUserManagerPresenter).blockChat(!isBlock, userInfo)
        }

        view?.findViewById<TextView>(R.id.tv_kick_out_room)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            (presenter as LiveRoomUserManagerPresenter).kickOutRoom(userInfo)
        }

        // The presenter receives the record after loadRole may have replaced its role, the same
        // value the button label follows.
        view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            (presenter as LiveRoomUserManagerPresenter).setAndCancelAdmin(userInfo)
        }

        // The seat-lock and seat-mic actions also pass the operator role, unlike the other
        // presenter calls.
        view?.findViewById<TextView>(R.id.tv_block_seat)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            (presenter as LiveRoomUserManagerPresenter).blockSeat(operatorRole, userInfo)
        }
        view?.findViewById<TextView>(R.id.tv_block_seat_mic)?.setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }
            (presenter as LiveRoomUserManagerPresenter).blockSeatMic(operatorRole, userInfo)
        }

        // Unlike the other lookups, this one uses view!!, so it throws if the view or button is
        // missing; the uid passed is null when userInfo is null.
        view!!.findViewById<TextView>(R.id.tv_add_room_black_list).setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            (presenter as LiveRoomUserManagerPresenter).addBlackRoom(userInfo?.uid)
        }

        // Exit is the one button that skips the network check.
        view?.findViewById<LinearLayout>(R.id.ll_exit)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    /**
     * 检查网络
     */
    private fun checkNetwork(): Boolean {
        // Shared gate for every action except exit: with no network it shows a toast, and the
        // caller returns without reaching the presenter.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络错误，请检查网络后重试")
            return false
        }
        return true
    }


    /**
     * 刷新页面View
     */
    private fun refreshViews() {
        KLog.d("LiveRoomUserManagerComponent", "initViews: mOperatorRole=" + operatorRole + ", user id="
                + userInfo?.uid + ",  role=" + userInfo?.role)

        // Branches are tried in order: an empty seat (uid 0) wins for any operator role, then
        // owner, then manager. Any other operator role closes the dialog, though the label and
        // lookup code below still runs. Example: an owner opening an empty seat gets the
        // empty-seat layout, not the owner one.
        when {
            // Calls checkUserOnSeat on the presenter, if present; tv_up_seat is not set in this
            // branch and is left to updateUpSeatButton.
            userInfo != null && userInfo!!.uid == 0L -> {
                (presenter as LiveRoomUserManagerPresenter?)?.checkUserOnSeat()

                // 邀请上麦可展示
                view?.findViewById<TextView>(R.id.tv_invite_up_seat)?.visibility = View.VISIBLE
                // 拉下座不展示
                view?.findViewById<TextView>(R.id.tv_down_seat)?.visibility = View.GONE
                // 公屏禁言不展示
                view?.findViewById<TextView>(R.id.tv_block_chat)?.visibility = View.GONE
                // 踢出房间不展示
                view?.findViewById<TextView>(R.id.tv_kick_out_room)?.visibility = View.GONE
                // 设为管理员不展示
                view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.visibility = View.GONE
                // 座位1~8时展示封闭座位
                if (userInfo?.seatIndex in 1..8) {
                    // The seatIndex test is false for a null record or for any seat outside 1..8,
                    // such as 0 or 9; the button then keeps whatever visibility it already had.
                    view?.findViewById<TextView>(R.id.tv_block_seat)?.visibility = View.VISIBLE
                }
                // 封闭座位声音可展示
                view?.findViewById<TextView>(R.id.tv_block_seat_mic)?.visibility = View.VISIBLE
                // 添加房间黑名单不展示
                view?.findViewById<TextView>(R.id.tv_add_room_black_list)?.visibility = View.GONE
                // 退出可展示
                view?.findViewById<LinearLayout>(R.id.ll_exit)?.visibility = View.VISIBLE
            }
            // Owner on an occupied seat: every action except invite and up-seat is shown, with
            // block-seat only for seats 1..8.
            operatorRole == RoomLifecycle.ROLE_OWNER -> {

                // 申请/邀请上麦不展示
                view?.findViewById<TextView>(R.id.tv_invite_up_seat)?.visibility = View.GONE
                // 拉下座可展示
                view?.findViewById<TextView>(R.id.tv_down_seat)?.visibility = View.VISIBLE
                // 上麦不展示
                view?.findViewById<TextView>(R.id.tv_up_seat)?.visibility = View.GONE
                // 公屏禁言可展示
                view?.findViewById<TextView>(R.id.tv_block_chat)?.visibility = View.VISIBLE
                // 踢出房间可展示
                view?.findViewById<TextView>(R.id.tv_kick_out_room)?.visibility = View.VISIBLE
                // 设为管理员可展示
                view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.visibility = View.VISIBLE
                // 封闭座位声音可展示
                view?.findViewById<TextView>(R.id.tv_block_seat_mic)?.visibility = View.VISIBLE
                // 添加房间黑名单可展示
                view?.findViewById<TextView>(R.id.tv_add_room_black_list)?.visibility = View.VISIBLE
                // 退出可展示
                view?.findViewById<LinearLayout>(R.id.ll_exit)?.visibility = View.VISIBLE
                // 不在座位上则不能下麦
                if ((userInfo?.seatIndex ?: 0) < 0) {
                    // A negative index such as -1 hides pull-down; a null record counts as 0 and
                    // leaves it visible.
                    view?.findViewById<TextView>(R.id.tv_down_seat)?.visibility = View.GONE
                }
                // 座位1~8时展示封闭座位
                if (userInfo?.seatIndex in 1..8) {
                    view?.findViewById<TextView>(R.id.tv_block_seat)?.visibility = View.VISIBLE
                }
            }
            // Manager on an occupied seat: same as owner, except the admin button is hidden and
            // the blacklist button depends on the role codes.
            operatorRole == RoomLifecycle.ROLE_MANAGER -> {

                // 申请/邀请上麦不展示
                view?.findViewById<TextView>(R.id.tv_invite_up_seat)?.visibility = View.GONE
                // 拉下座可展示
                view?.findViewById<TextView>(R.id.tv_down_seat)?.visibility = View.VISIBLE
                // 上麦不展示
                view?.findViewById<TextView>(R.id.tv_up_seat)?.visibility = View.GONE
                // 公屏禁言可展示
                view?.findViewById<TextView>(R.id.tv_block_chat)?.visibility = View.VISIBLE
                // 踢出房间可展示
                view?.findViewById<TextView>(R.id.tv_kick_out_room)?.visibility = View.VISIBLE
                // 设为管理员不展示
                view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.visibility = View.GONE
                // 封闭座位声音可展示
                view?.findViewById<TextView>(R.id.tv_block_seat_mic)?.visibility = View.VISIBLE
                // 退出可展示
                view?.findViewById<LinearLayout>(R.id.ll_exit)?.visibility = View.VISIBLE
                if ((userInfo?.seatIndex ?: 0) < 0) {
                    view?.findViewById<TextView>(R.id.tv_down_seat)?.visibility = View.GONE
                }
                // 座位1~8时展示封闭座位
                if (userInfo?.seatIndex in 1..8) {
                    view?.findViewById<TextView>(R.id.tv_block_seat)?.visibility = View.VISIBLE
                }
                userInfo?.let {
                    // Role codes are compared as numbers: blacklist shows only when the operator's
                    // code is greater than the target's, and a null record leaves it unchanged.
                    // This uses the cached role, since loadRole's result does not rerun this
                    // check.
                    if (operatorRole > it.role) {
                        // 添加房间黑名单可展示
                        view?.findViewById<TextView>(R.id.tv_add_room_black_list)?.visibility = View.VISIBLE
                    } else {
                        // 添加房间黑名单不展示
                        view?.findViewById<TextView>(R.id.tv_add_room_black_list)?.visibility = View.GONE
                    }
                }
            }
            else -> dismissAllowingStateLoss()
        }

        // 设为管理可设为管理员/撤销管理员状态
        view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.text =
                if (userInfo != null && RoomLifecycle.ROLE_MANAGER == userInfo!!.role) {
                    "撤销管理员"
                } else {
                    "设为管理员"
                }
        // 封闭座位可封/解封状态
        view?.findViewById<TextView>(R.id.tv_block_seat)?.text =
                if (userInfo != null && 1 == userInfo!!.lockStatus) {
                    "解封座位"
                } else {
                    "封闭座位"
                }

        // 封闭座位声音可封/解封状态
        view?.findViewById<TextView>(R.id.tv_block_seat_mic)?.text =
                if (userInfo != null && 1 == userInfo!!.micBanStatus) {
                    "开启座位声音"
                } else {
                    "封闭座位声音"
                }

        // The labels above come from the cached record; these two lookups then overwrite the admin
        // and mute labels with server results.
        loadRole()
        loadMuteState()
    }

    private fun loadRole() {
        val data = userInfo ?: return
        // Empty seats (uid 0) and non-positive uids skip the lookup. bindUntilEvent(DESTROY) drops
        // the result once the fragment is destroyed, and results arrive on the main thread so
        // views can be edited.
        if (data.uid > 0) {
            roomLifecycle.getRole(data.uid)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Writing into the shared record means later setAndCancelAdmin calls
                        // receive the fetched role; on error RoleErrorConsumer only logs, and the
                        // cached role stays.
                        data.role = it
                        // 设为管理可设为管理员/撤销管理员状态
                        view?.findViewById<TextView>(R.id.tv_set_and_cancel_admin)?.text =
                                if (RoomLifecycle.ROLE_MANAGER == it) {
                                    "撤销管理员"
                                } else {
                                    "设为管理员"
                                }
                    }, RoleErrorConsumer.instance)
        }
    }

    private fun loadMuteState() {
        val data = userInfo ?: return
        if (data.uid > 0) {
            // Same uid gate, lifecycle binding and threading as loadRole; the room id comes from
            // roomLifecycle.
            HummerNetApi.isMutedMember(roomLifecycle.getRoomId(), data.uid)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // 当前是公屏禁言 则显示成 解除公屏禁言
                        view?.findViewById<TextView>(R.id.tv_block_chat)?.text = if (it) {
                            "解除公屏禁言"
                        } else {
                            "公屏禁言"
                        }
                        // This Boolean tag, keyed by the button's own id, is what the block-chat
                        // click handler reads to choose the toggle direction; on error
                        // ItemMutedConsumer only logs, and the tag stays unset.
                        view?.findViewById<TextView>(R.id.tv_block_chat)?.setTag(view!!.findViewById<TextView>(R.id.tv_block_chat).id, it)
                    }, ItemMutedConsumer.instance)
        }
    }

    /**
     * 外部通知是否显示上下麦的判断
     */
    fun updateUpSeatButton(notInSeat: Boolean) {
        // Acts only for a manager operator on an empty seat (uid 0); other calls change nothing. A
        // locked seat (lockStatus 1) hides the button; otherwise notInSeat true shows 我要上座 and
        // false shows 我要换座.
        if (this.operatorRole != RoomLifecycle.ROLE_MANAGER) {
            return
        }

        val info = userInfo ?: return
        if (info.uid != 0L) {
            return
        }

        if (info.lockStatus == 1) {
            view?.findViewById<TextView>(R.id.tv_up_seat)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tv_up_seat)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_up_seat)?.text =
                    if (notInSeat) {
                        "我要上座"
                    } else {
                        "我要换座"
                    }
        }
    }

    fun showPersonalCard(userRole: Int, item: Roominfo.RoomInfoUser) {
        // userRole and seatIndex are only logged; the card opens from the uid alone, and this
        // dialog stays open.
        KLog.d("LiveRoomUserManagerComponent", "showPersonalCardViews: role:" + userRole + "，pos=" + item.seatIndex + ",uid=" + item.uid)
        LiveRoomPersonalCardComponent.newInstance(fragmentManager, item.uid)
    }

    //添加到房间黑名单结果
    fun onBlackListResult(isOK: Boolean) {
        // Either outcome shows a toast and then closes the dialog.
        if (isOK) {
            ToastUtil.show("拉黑成功")
        } else {
            ToastUtil.show("拉黑失败")
        }

        dismissAllowingStateLoss()
    }
}
