/*
 * Shows, in a dialog, the users queued for a seat. One button either joins or leaves the queue.
 * The inMicList flag decides both the button label and which presenter call a click makes. The
 * flag changes only when the presenter reports back, through onApplyResult, onCancelApplyResult or
 * setInMicList, never at click time. Queue data arrives through updateWaitList, and
 * onMicListChanged removes users who took a seat. It dismisses the dialog when no one is left
 * waiting. setupViews must run with an activity before any callback that uses waitListAdapter.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomWaitListAdapter
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomWaitMicPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue.QueueUser
import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomInfoUser
import com.brilano.book.utils.NetworkUtils
import com.brilano.book.utils.DebouncedClickListener
import kotlinx.android.synthetic.main.layout_live_room_wait_mic_list_component.*
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService

/**
 * 语音房间等待列表展示组件
 *
 */
class LiveRoomWaitMicListComponent : LiveRoomBasePopupComponent(), LiveRoomWaitMicPresenter.WaitView {

    /**
     * Assigned only in setupViews when an activity is present. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var waitListAdapter: LiveRoomWaitListAdapter
    /**
     * Local mirror of whether the logged-in user is queued. It starts false until the presenter
     * reports otherwise.
     */
    private var inMicList = false
    private var upDownButton: Button? = null

    override fun createPresenter(): LiveRoomWaitMicPresenter {
        return createWaitPresenter()
    }

    /**
     * The presenter is built from the roomLifecycle supplied by the base popup component.
     */
    protected fun createWaitPresenter(): LiveRoomWaitMicPresenter {
        return LiveRoomWaitMicPresenter(roomLifecycle)
    }

    /**
     * The window takes full width and a fixed height from a dimension resource, so the layout's
     * own root size does not decide it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.live_room_wait_mic_list_component_height)
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.info(TAG, "onCreateView")
        // With a null parent, the root's XML layout params are not applied, which leaves sizing to
        // the dialog window.
        return inflater.inflate(R.layout.layout_live_room_wait_mic_list_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        upDownButton = view.findViewById(R.id.btn_up)
        // The click listener is built with a 1000 ms argument to DebouncedClickListener.
        upDownButton?.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View) {
                // Stops before any request when there is no network or no logged-in user.
                if (!checkLogin()) return

                KLog.info(TAG, "click upDown btn isInMicList:$inMicList")
                // The flag is not flipped here. The button label changes only after the
                // presenter's result arrives.
                if (inMicList) {
                    //在队列中，点击处理离队
                    HiidoReporter2.reportEvent("11601", "0010")
                    (presenter as LiveRoomWaitMicPresenter).leaveMicQueue()
                } else {
                    //点击处理入队请求
                        HiidoReporter2.reportEvent("11601", "0009")
                        (presenter as LiveRoomWaitMicPresenter).joinMicQueue()
                }
            }
        })
        // Without an activity, no adapter or list is set up.
        activity?.let {
            waitListAdapter = LiveRoomWaitListAdapter(it)
            rv_wait_mic?.layoutManager =
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            rv_wait_mic?.adapter = waitListAdapter
            waitListAdapter.itemClickListener = (object : LiveRoomWaitListAdapter.ItemClickListener {
                override fun onClickAvatar(uid: Long) {
                    // Uses the activity's fragment manager, not the dialog's own.
                    LiveRoomPersonalCardComponent.newInstance(activity?.supportFragmentManager, uid)
                }

                // position is not used; the request is made by uid, and failure comes back through
                // onTopResult.
                override fun onClickTop(uid: Long, position: Int) {
                    (presenter as LiveRoomWaitMicPresenter).topUser(uid)
                }
            })
        }
    }

    /**
     * 更新等待列表按钮UI状态
     */
    private fun updateButtonText() {
        KLog.info(TAG, "updateButton: :inMicList $inMicList")
        if (inMicList) {
            upDownButton?.text = "取消上座申请"
        } else {
            upDownButton?.text = "马上上座"
        }
    }

    /**
     * 我自己的座位状态变化，则相应更新置顶按钮模式和上座按钮的显示
     */
    override fun onUserSeatStatusChanged(uid: Long, mode: Int) {
        // Reacts only to the logged-in user. mode sets how the adapter draws its top buttons. An
        // owner cannot join the queue, so the button is hidden for that role and shown for any
        // other. The full refresh redraws the top buttons on every row.
        if (uid == AuthService.loginUid) {
            waitListAdapter.setTopButtonMode(mode)
            if (mode == RoomLifecycle.ROLE_OWNER) {
                upDownButton?.visibility = View.GONE
            } else {
                upDownButton?.visibility = View.VISIBLE
            }
            waitListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * On failure inMicList is left unchanged, so the button keeps its old meaning.
     */
    override fun onApplyResult(success: Boolean) {
        if (success) {
            inMicList = true
            updateButtonText()
        } else {
            ToastUtil.show(
                 "申请上座失败，请重试"
            )
        }
    }

    override fun onCancelApplyResult(success: Boolean) {
        if (success) {
            inMicList = false
            updateButtonText()
        } else {
            ToastUtil.show(
                 "取消申请上座失败，请重试"
            )
        }
    }

    /**
     * Success gives no feedback here; only failure is shown.
     */
    override fun onTopResult(success: Boolean) {
        if (!success) {
            ToastUtil.show(
                 "置顶失败，请重试"
            )
        }

    }

    /**
     * A null list counts as zero and shows "(0)"; three users show "(3)".
     */
    override fun updateWaitList(list: List<QueueUser>?) {
        waitListAdapter.setWaitList(list)
        val count = if (list == null) 0 else list.size
        tv_count?.text = String.format("(%d)", count)
    }

    /**
     * 如果有人上麦，把人从排麦列表中移除
     */
    override fun onMicListChanged(ws: Array<RoomInfoUser>?) {
        // The counts before and after filtering show whether a queued user took a seat. For
        // example, 5 queued and 2 seated gives 3, which shows "(3)". All 5 seated gives 0, which
        // closes the dialog. An unchanged count does nothing more.
        val oldCount: Int = waitListAdapter.itemCount
        waitListAdapter.filterUserOnSeat(ws)
        val newCount: Int = waitListAdapter.itemCount
        KLog.info(
            TAG,
            "updateMicListWhenSeatChange: oldCount=$oldCount, newCount=$newCount"
        )

        if (oldCount > newCount) {
            // 麦位列表总数变化
            if (newCount == 0) {
                // 全部上麦，关掉弹窗
                dismissAllowingStateLoss()
            } else {
                // 自己已在座位上，隐藏按钮
                if (ws != null && ws.size > 0) {
                    // The button is hidden as soon as the logged-in user is found among the seat
                    // holders.
                    for (w in ws) {
                        if (AuthService.loginUid == w.uid) {
                            upDownButton?.visibility = View.GONE
                            break
                        }
                    }
                }
                // 刷新排麦人数
                tv_count?.text =
                    String.format("(%d)", waitListAdapter.itemCount)
            }
        }
    }


    /**
     * 同步是否在排麦列表中的状态
     */
    override fun setInMicList(value: Boolean) {
        // Sets the state reported by the presenter directly, without any request result.
        inMicList = value
        updateButtonText()
    }

    /**
     * The network is checked before login, so an offline user gets the network toast and no login
     * prompt.
     */
    private fun checkLogin(): Boolean {
        if (!com.brilano.book.utils.NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络错误，请检查网络后重试")
            return false
        }
        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(fragmentManager)
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LiveRoomWaitMicListComponent"

        /**
         * Each call creates and shows a new instance under TAG, and the caller gets it back.
         */
        fun show(fragmentManager: FragmentManager?): LiveRoomWaitMicListComponent {
            val component = LiveRoomWaitMicListComponent()
            component.show(fragmentManager, TAG)
            return component
        }
    }
}
