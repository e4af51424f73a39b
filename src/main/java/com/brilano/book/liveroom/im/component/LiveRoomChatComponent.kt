/*
 * A bottom-anchored dialog fragment holds a one-to-one chat inside the live room, with the user
 * whose uid comes from the fragment arguments. onCreate checks that uid. onActivityCreated sets up
 * the list and input listeners, asks LiveRoomChatPresenter for history, and subscribes to a close
 * event and to network availability. Public methods such as onHistoryLoaded, addMessage,
 * setUserInfo and setAttentVisible feed data into the ChatAdapter and the header views. Sent
 * messages are tracked so that onDestroy can detach their state listeners, release the presenter
 * and dispose both subscriptions.
 */
package com.brilano.book.liveroom.im.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import base.union.yy.com.liveroom.R
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.brilano.book.im.api.code.SendState
import com.brilano.book.im.api.model.UserInfo
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.liveroom.bus.RxBus
import com.brilano.book.liveroom.bus.event.CloseBroadcastEvent
import com.brilano.book.liveroom.im.adapter.ChatAdapter
import com.brilano.book.liveroom.im.common.MsgEditPop
import com.brilano.book.liveroom.im.common.MsgPastePop
import com.brilano.book.liveroom.im.common.ReportDialog
import com.brilano.book.liveroom.im.entity.ChatType
import com.brilano.book.liveroom.im.inter.ResendListener
import com.brilano.book.liveroom.im.inter.ScrollBottomListener
import com.brilano.book.liveroom.im.presenter.LiveRoomChatPresenter
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.utils.ClipboardHelper
import com.brilano.book.utils.NetworkUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_live_room_chat.*
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService

/**
 * 聊天室弹窗
 */
class LiveRoomChatComponent : LiveRoomBasePopupComponent(), ChatAdapter.OnMsgLongClick {

    /**
     * Uid of the other party. It stays 0 until checkDataValid runs in onCreate.
     */
    private var uid: Long = 0

    private var userInfo: UserInfo? = null

    private var editPop: MsgEditPop? = null
    private var pastePop: MsgPastePop? = null

    /**
     * Created in initView, so addMessage, onHistoryLoaded or onDestroy before onActivityCreated
     * would hit an uninitialized lateinit.
     */
    private lateinit var adapter: ChatAdapter

    /**
     * Assigned in onActivityCreated and disposed in onDestroy, so onDestroy depends on
     * onActivityCreated having run.
     */
    lateinit var subscribe: Disposable
    private lateinit var netSubscribe: Disposable

    /**
     * Holds only sent messages that got a state listener in addMessage, so onDestroy can remove
     * those listeners.
     */
    private val messages = mutableListOf<IChatMessage>()

    /**
     * Only the first history page scrolls to the bottom. Later pages hold older messages prepended
     * above, so the list keeps its place.
     */
    private var firstLoad = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            // Without FLAG_DIM_BEHIND the live room behind the chat is not darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setWindowAnimations(R.style.DialogAnimation)
            window.setGravity(Gravity.BOTTOM)
            // STATE_VISIBLE opens the keyboard when the window takes focus, and ADJUST_RESIZE
            // shrinks the window so the input row stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Fills the width, but the height is the screen height minus DensityUtil.a(72f), so the
            // bottom-anchored dialog leaves a strip of the room visible above it.
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                window.context.resources.displayMetrics.heightPixels - DensityUtil.dp2px(72f)
            )
        }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before onCreateDialog builds the dialog, because the
        // style is read at that point.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
        checkDataValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_chat, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListeners()

        // 加载历史消息
        chatPresenter.loadHistory(uid)
        // Any CloseBroadcastEvent posted on RxBus dismisses this chat.
        subscribe = RxBus.get().toFlowable(CloseBroadcastEvent::class.java)
            .subscribe {
                KLog.i("LiveRoomChatComponent", "收到关闭广播")
                dismiss()
            }
        // The offline banner shows whenever the network is reported unavailable and hides once it
        // returns. The safe calls skip the update when the view is gone.
        netSubscribe = NetworkUtils.observeNetworkAvailable().subscribe {
            if (it) {
                ll_network?.visibility = View.GONE
            } else {
                ll_network?.visibility = View.VISIBLE
            }
        }
        showKeyboard()
    }

    override fun createPresenter(): MvpPresenter<*> = newPresenter()

    /**
     * The cast holds because createPresenter always builds the presenter through newPresenter.
     */
    private val chatPresenter: LiveRoomChatPresenter
        get() = presenter as LiveRoomChatPresenter

    protected fun newPresenter(): LiveRoomChatPresenter = LiveRoomChatPresenter()

    private fun checkDataValid() {
        // Missing arguments or a missing key give 0, which the last check rejects.
        val mUid = arguments?.getLong(EXTRA_UID, 0) ?: 0
        KLog.d("LiveRoomChatComponent", "checkDataValid uid=$mUid")

        val compareUid = AuthService.loginUid
        // None of the checks returns early. Every failing check shows its own toast and calls
        // dismiss, and uid is still assigned afterwards. For example, a logged-out user with uid 0
        // gets all three toasts, since 0 == 0 also matches the self-chat check.
        if (compareUid == 0L) {
            ToastUtil.showToast("请先登录")
            dismiss()
        }

        if (compareUid == mUid) {
            ToastUtil.showToast("无法跟自己聊天")
            dismiss()
        }

        if (mUid == 0L) {
            ToastUtil.showToast("账号有误")
            dismiss()
        }

        uid = mUid
    }

    fun initView() {
        adapter = ChatAdapter(activity, this)
        adapter.setChatType(ChatType.LiveRoom)
        val refreshLayout = swipe_refresh_layout
        // Pull-to-refresh asks for the page older than the adapter's first message uuid. The
        // result comes back through onHistoryLoaded.
        refreshLayout?.setOnRefreshListener {
            // 加载更多
            chatPresenter.loadMore(adapter.firstUuid)
        }
        adapter.setCurrentUid(uid)
        im_recycle_view?.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        im_recycle_view?.adapter = adapter
    }

    fun initListeners() {
        // Touches on the input go through the detector, so a long press offers paste and a single
        // tap opens the keyboard.
        val detector = GestureDetector(activity, GestureListener())
        input_et
            ?.setOnTouchListener(GestureTouchListener(detector))
        send_tv?.setOnClickListener {
            HiidoReporter2.reportEvent("11701", "0009")
            val sendMsg = input_et?.text.toString().trim()

            // The limit is checked after trimming: 501 characters are refused and left in the box,
            // while 500 are sent and the box is cleared.
            if (sendMsg.length > 500) {
                ToastUtil.show(R.string.im_chat_msg_tolong)
                return@setOnClickListener
            }

            chatPresenter.sendText(sendMsg)
            input_et?.setText("")
        }
        // Returning false keeps the RecyclerView's own scrolling. Only the finger lifting hides
        // the keyboard.
        im_recycle_view?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                hideKeyboard()
            }
            false
        }
        right_iv?.setOnClickListener {
            dismiss()
        }
        back_iv?.setOnClickListener {
            dismiss()
        }
        adapter.setScrollBottomListener(object : ScrollBottomListener {
            override fun onScrollBottom() {
                scrollToBottom(500)
            }
        })
        adapter.setResendListener(object : ResendListener {
            override fun onResendListener(item: IChatMessage) {
                chatPresenter.resend(item)
            }
        })

        title_tv?.setOnClickListener {
            chatPresenter.openProfile(uid)
        }

        tv_attent?.setOnClickListener {
            chatPresenter.follow(uid)
        }

    }

    /**
     * 设置对方的用户信息
     */
    fun setUserInfo(info: UserInfo?) {
        this.userInfo = info
    }

    /**
     * 填充用户数据
     */
    fun initChatUserData(info: UserInfo) {
        KLog.d("LiveRoomChatComponent", "initChatUserData: info=$info")
        // The header comes from the userInfo field set by setUserInfo, not from the info
        // parameter, so setUserInfo has to be called first. A 12-character name shows its first 9
        // characters plus "...", while a 10-character name is shown whole.
        val name = userInfo?.name ?: ""
        when {
            name.isEmpty() -> {
                val chatPrefix = title_tv
                chatPrefix?.text = resources.getString(R.string.default_user_name)
            }
            name.length > 10 -> {
                val chatPrefix = title_tv
                chatPrefix?.text = "${name.substring(0, 9)}..."
            }
            else -> {
                val chatPrefix = title_tv
                chatPrefix?.text = name
            }
        }
    }


    /**
     * 是否已经关注了
     */
    fun setAttentVisible(should: Boolean) {
        // True means the user is already followed, so the follow button is hidden.
        if (should) {
            tv_attent?.visibility = View.GONE
        } else {
            tv_attent?.visibility = View.VISIBLE
        }
    }

    private fun showKeyboard() {
        activity?.let {
            // The input is focused first because the input method only shows for a view that has
            // focus.
            input_et?.requestFocus()
            val manager = ContextCompat.getSystemService(it, InputMethodManager::class.java)
            manager?.showSoftInput(input_et, 0)
            scrollToBottom(200)
        }
    }

    private fun hideKeyboard() {
        activity?.let {
            val inputManager = ContextCompat.getSystemService(it, InputMethodManager::class.java)
            inputManager?.hideSoftInputFromWindow(input_et?.windowToken, 0)
        }
    }

    fun onHistoryLoaded(items: ArrayList<IChatMessage>) {
        swipe_refresh_layout?.isRefreshing = false
        // 拉到了最后一页数据
        if (items.size != LiveRoomChatPresenter.PAGE_SIZE) {
            swipe_refresh_layout?.isEnabled = false
        }

        // Pages arrive oldest-last relative to what is shown, so they are prepended above the
        // current messages.
        adapter.prependMessages(items)
        if (firstLoad) {
            scrollToBottom(0)
        }
        firstLoad = false
    }

    /**
     * 停止刷新
     */
    fun stopRefreshing() {
        swipe_refresh_layout?.isRefreshing = false
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    private fun scrollToBottom(delay: Long) {
        // Posting with a delay lets the list lay out newly added items before scrolling to the
        // last position.
        im_recycle_view?.postDelayed({
            im_recycle_view?.scrollToPosition(adapter.itemCount - 1)
        }, delay)
    }

    /**
     * Every touch on the view is forwarded to the detector, and the detector's return value
     * decides whether the event counts as consumed.
     */
    private class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return detector.onTouchEvent(event)
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(e: MotionEvent) {
            // The paste popup appears only when the clipboard holds text. It is built once and
            // reused, and its listener is replaced each time so it pastes the current clipboard
            // text.
            val text = ClipboardHelper.getText(activity)
            if (text != null) {
                if (pastePop == null) {
                    pastePop = MsgPastePop(activity)
                }
                pastePop?.setOnPasteListener(PasteListener(text))
                pastePop?.show(input_et)
            }
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            HiidoReporter2.reportEvent("11701", "0008")
            showKeyboard()
            return true
        }

        private inner class PasteListener(private val text: String) : MsgPastePop.OnPasteListener {

            override fun onPaste() {
                // Pasting replaces the whole input instead of inserting at the cursor.
                input_et?.setText(text)
            }
        }
    }

    fun getUid() : Long = uid

    fun addMessage(msg: IChatMessage) {
        // Every message goes to the adapter, but only sent ones are tracked. On each send-state
        // change the message is passed to adapter.addMessage again so its row reflects the new
        // state.
        adapter.addMessage(msg)
        // 发送消息
        if (msg.isSend) {
            messages.add(msg)
            msg.addStateChangeListener(object : IChatMessage.OnStateChanged {
                override fun change(newState: SendState) {
                    KLog.i("LiveRoomChatComponent", "OnStateChanged = $newState")
                    msg.sendState = newState
                    adapter.addMessage(msg)
                }
            })
        }
    }

    override fun onLongClick(message: IChatMessage?, view: View?) {
        // The popup is created once and reused. Its listener is replaced on every long press so
        // that the callbacks act on the message just pressed.
        if (editPop == null) {
            editPop = MsgEditPop(activity, ChatType.LiveRoom)
        }
        editPop?.setOnMsgEditListener(object : MsgEditPop.OnMsgEditListener {
            override fun onCopy() {
                HiidoReporter2.reportEvent("11701", "0021")
                ClipboardHelper.copyText(activity, message?.content)
                ToastUtil.showToast("复制成功")
            }

            override fun onDelete() {
                HiidoReporter2.reportEvent("11701", "0022")
                message?.let {
                    adapter.removeMessage(it)
                    chatPresenter.deleteMessage(it)
                }
            }

            override fun onreport() {
                HiidoReporter2.reportEvent("11701", "0023")
                // The position returned by updateMessage is passed to showReportDialog with type
                // 2.
                val updateMessage = adapter.updateMessage(message)
                showReportDialog(updateMessage, 2)
            }
        })
        // The second argument is true only when the pressed message was sent by the logged-in
        // user.
        editPop?.show(view, message != null && message.sender == AuthService.loginUid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: release the presenter, dispose both subscriptions, then detach every
        // tracked message's listener and the adapter's listeners so no callback reaches this
        // destroyed fragment.
        chatPresenter.release()
        subscribe.dispose()
        netSubscribe.dispose()
        messages.forEach {
            it.removeStateChangeListener()
        }
        messages.clear()
        adapter.clearListeners()
    }

    fun showReportDialog(position: Int, type: Int) {
        val reportDialog = ReportDialog(activity)
        reportDialog.setPositionListListener(object : ReportDialog.OnPositionListListener {
            override fun onPositionClick(index: Int) {
                // A negative position reports with an empty uuid. index is the entry the user
                // picked in the report dialog.
                val msgUUid = if (position >= 0) adapter.messages[position].uuid else ""
                activity?.let {
                    chatPresenter.report(msgUUid, it, index, type)
                }
            }
        })
        reportDialog.show()
    }

    companion object {
        /**
         * Argument key holding the other party's uid, read in checkDataValid.
         */
        private const val EXTRA_UID = "extra_uid"
    }
}
