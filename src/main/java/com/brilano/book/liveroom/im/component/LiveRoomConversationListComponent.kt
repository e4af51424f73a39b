/*
 * Shows the live room's conversation list as a fixed-height bottom dialog and lets the user open a
 * conversation, or long-press it to delete it. On start it builds the list adapter, then either
 * asks ConversationListPresenter to load data or shows a no-network state. It also subscribes to a
 * close-broadcast event and to network changes. List data enters through setConversations and
 * addConversation, which refresh the empty state after each change, and both subscriptions are
 * disposed in onDestroy.
 */
package com.brilano.book.liveroom.im.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.model.ChatListItem
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.bus.RxBus
import com.brilano.book.liveroom.bus.event.CloseBroadcastEvent
import com.brilano.book.liveroom.im.presenter.ConversationListPresenter
import com.brilano.book.liveroom.im.adapter.ConversationAdapter
import com.brilano.book.liveroom.im.common.ConDelDialog
import com.brilano.book.liveroom.im.entity.ConversationType
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.NetworkUtils
import com.scwang.smartrefresh.layout.util.DensityUtil
import io.reactivex.disposables.Disposable
import tv.athena.klog.api.KLog

class LiveRoomConversationListComponent : LiveRoomBasePopupComponent() {

    private lateinit var conversationAdapter: ConversationAdapter
    /**
     * Both fields are assigned in onActivityCreated and disposed in onDestroy; being lateinit,
     * they must be set before onDestroy runs.
     */
    lateinit var subscribe: Disposable
    lateinit var netSubsribe: Disposable


    companion object Factory {
        /**
         * Creates the dialog and shows it at once under a fixed tag, so the returned instance is
         * already being shown.
         */
        fun create(manager: FragmentManager?): LiveRoomConversationListComponent {
            val component = LiveRoomConversationListComponent()
            component.show(manager, "LiveRoomConversationListComponent")
            return component
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (null != window) {
            // Clearing the dim flag leaves the room behind the dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setWindowAnimations(R.style.DialogAnimation)
            window.setGravity(Gravity.BOTTOM)
            // The dialog spans the full width and is fixed at 300dp high, converted to pixels for
            // setLayout.
            val currentHeight = DensityUtil.dp2px(300f)

            // 设置宽高
            val s = WindowManager.LayoutParams.MATCH_PARENT
            window.setLayout(s, currentHeight)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before onCreateDialog builds the dialog, so it applies to
        // that dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_conversation_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews runs first so the adapter exists before any load result reaches
        // setConversations.
        setupViews()
        activity?.let {
            if (NetworkUtils.isNetworkAvailable(it)) {
                (presenter as ConversationListPresenter?)?.loadConversations()
            } else {
                // With no network nothing is loaded; only the no-network state is shown in the
                // content area.
                showNoNetWork(view?.findViewById<RelativeLayout>(R.id.ll_content))
            }
        }

        //RxBus关闭消息监听
        subscribe = RxBus.get().toFlowable(CloseBroadcastEvent::class.java).subscribe {
            KLog.debug("LiveRoomConversationListComponent", "收到关闭广播")
            dismiss()
        }
        //网络波动监听(无网请重新连接)
        netSubsribe = NetworkUtils.observeNetworkAvailable().subscribe {
            // The network banner is shown while offline and hidden once a true value arrives.
            if (it) {
                view?.findViewById<LinearLayout>(R.id.ll_network)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_network)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribe.dispose()
        netSubsribe.dispose()
    }

    private fun setupViews() {
        // The adapter is created here, so setConversations, addConversation and updateEmptyState
        // must not run before setupViews.
        conversationAdapter = ConversationAdapter(context)
        conversationAdapter.setConversationType(ConversationType.LiveRoom)
        view?.findViewById<RecyclerView>(R.id.im_recycle_view)?.run {
            layoutManager = LinearLayoutManager(this@LiveRoomConversationListComponent.context).apply {
                this.orientation = LinearLayoutManager.VERTICAL
            }
        }
        view?.findViewById<RecyclerView>(R.id.im_recycle_view)?.run {
            adapter = conversationAdapter
        }
        conversationAdapter.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: ChatListItem) {
                // When offline, a click only shows a toast, so neither page is opened.
                if (!NetworkUtils.isNetworkAvailable(context())) {
                    ToastUtil.show("网络异常，请检查网络")
                    return
                }
                // Official notification items go to the system notification page through ARouter,
                // carrying uid, name, target type and icon; all other items open a chat dialog
                // keyed by uid.
                if (item.messageType == ChatMessageType.officialNotication) {
                    ARouter.getInstance()
                            .build("/Voice/SysNotification")
                            .withLong("extra_uid", item.uid)
                            .withString("extra_nick_name", item.name)
                            .withString("extra_to_type", item.toAppType)
                            .withString("extra_icon", item.iconUrl)
                            .navigation()
                } else {
                    val bundle = Bundle().apply {
                        putLong("extra_uid", item.uid)
                    }
                    val fragment = LiveRoomChatComponent()
                    fragment.show(fragmentManager, bundle)
                }
            }
        })

        view?.findViewById<ImageView>(R.id.iv_right)?.run {
            setOnClickListener {
                dismiss()
            }
        }

        // A long press reports an event and opens a confirm dialog; deletion happens only when its
        // delete button is tapped.
        val conDelListener = object : ConversationAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int, item: ChatListItem, view: View): Boolean {
                HiidoReporter2.reportEvent("11701", "0003")
                val d = ConDelDialog(activity, R.style.DialogAnimationDownInDownOut)
                d.setDeleteListener(object : ConDelDialog.OnDeleteListener {
                    override fun onDeleteClick() {
                        HiidoReporter2.reportEvent("11701", "0004")
                        // The adapter row is removed before the presenter deletes the
                        // conversation, so updateEmptyState counts the list without it; position
                        // is the one captured at the long press.
                        conversationAdapter.removeItem(position)
                        (presenter as ConversationListPresenter?)?.deleteConversation(item.uid)
                        updateEmptyState()
                        d.dismiss()
                    }
                })
                d.show()
                // Returning true consumes the long press.
                return true
            }
        }
        conversationAdapter.setOnItemLongClickListener(conDelListener)
    }

    override fun createPresenter(): ConversationListPresenter = ConversationListPresenter()

    private fun updateEmptyState() {
        // Zero items shows the no-data view in the content area; any other count hides the state
        // view.
        if (conversationAdapter.itemCount == 0) {
            showNoData(R.drawable.icon_no_data_dark, "暂无消息哦", view?.findViewById<RelativeLayout>(R.id.ll_content))
        } else {
            hideStateView(view?.findViewById<RelativeLayout>(R.id.ll_content))
        }
    }

    fun setConversations(data: List<ChatListItem>) {
        conversationAdapter.setItems(data)
        updateEmptyState()
    }

    fun addConversation(item: ChatListItem) {
        conversationAdapter.addItem(item)
        updateEmptyState()
    }
}
