/*
 * Drives the bottom control bar of a listen-book live room: it inflates the bar, wires its gift,
 * voice, mic, chat, IM and audio-player entries, and exposes update methods that repaint those
 * entries. User actions are gated by network, login and phone-binding checks, then handed to
 * ListenBookPresenter or opened as dialogs and components. Views are looked up once and kept in
 * viewCache until the view hierarchy is destroyed. Gift broadcasts arrive through Sly message
 * bindings and are pushed into GiftCoreApi's subject, while summon-fans events arrive through
 * RxBus and show a confirm dialog. Registration happens in onCreate and onViewCreated and is
 * undone in onDestroy.
 */
package com.brilano.book.liveroom.ui.liveroom.component.listenbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.router.RouteKeys
import tv.athena.core.axis.Axis
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.bus.RxBus
import com.brilano.book.liveroom.bus.event.CallBackFansEvent
import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.liveroom.core.usercenter.usecase.bind.BindPhoneChecker
import com.brilano.book.liveroom.im.component.LiveRoomConversationListComponent
import com.brilano.book.liveroom.im.view.ImEntryView
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter
import com.brilano.book.liveroom.revenue.gift.ui.GiftComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomAudioPlayerComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserLoginComponent
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomPopupComponent
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.listenbook.ListenBookPresenter
import com.brilano.book.ui.base.DialogBuilder
import com.brilano.book.ui.dialog.CancelDialogListener
import com.brilano.book.ui.dialog.OkDialogListener
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.NetworkUtils
import io.reactivex.disposables.Disposable
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.revenue.api.message.GiftBroadcastMessage
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage
import tv.belreria.auth.service.AuthService

class LiveRoomListenBookBottomComponent : LiveRoomComponent<ListenBookPresenter>() {

    companion object

    /**
     * A single stateless listener shared by every bind-phone popup; tapping the bind button calls
     * prepare on the LiveRoomApi service.
     */
    private object BindPhoneClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Axis.getService(LiveRoomApi::class.java).prepare()
        }
    }

    /**
     * Kept across view recreation, so onCreateView inflates the layout once and later returns the
     * same view instance.
     */
    private var rootView: View? = null

    override fun createPresenter(): ListenBookPresenter {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.info("LiveRoomListenBookBottomComponent", "onCreate -->")
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_live_room_listen_book_bottom_component, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound before the presenter loads, and both steps find views through
        // findCachedView, which needs the fragment's view to be set.
        bindClickListeners()
        getListenBookPresenter()?.loadData()
        getListenBookPresenter()?.refreshState()
        subscribeSummonFansEvent()
    }

    /**
     * Assigned by onViewCreated. onDestroy disposes it only if it was assigned.
     */
    lateinit var subscribe: Disposable
    private fun subscribeSummonFansEvent() {
        // Drops the previous subscription first, so a recreated view does not leave two listeners,
        // each showing its own dialog per event.
        if (::subscribe.isInitialized && !subscribe.isDisposed) {
            subscribe.dispose()
        }
        // Each CallBackFansEvent opens a confirm dialog; cancel only dismisses it, while confirm
        // asks the presenter to confirmRecharge and then dismisses.
        subscribe = RxBus.get().toFlowable<CallBackFansEvent>(CallBackFansEvent::class.java).subscribe { event ->
            KLog.info("LiveRoomListenBookBottomComponent", "召唤粉丝")
            dialogLinkManager.showConfirmDialog("提示", "每天仅有两次机会召唤粉丝，是否立即召唤?"
                , "再想想", "立即召唤",
                true, CancelDialogListener { dialogLinkManager.dismissDialog() }) {
                getListenBookPresenter()?.confirmRecharge()
                dialogLinkManager.dismissDialog()
            }
        }

    }


    private fun getListenBookPresenter(): ListenBookPresenter? {
        return presenter
    }

    /**
     * Builds the presenter with this component's liveRoomManager; createPresenter uses it.
     */
    protected fun newPresenter(): ListenBookPresenter {
        return ListenBookPresenter(liveRoomManager)
    }


    private fun showBindPopup(message: String) {
        // Title, message and two button labels, then the bind button's click handler; the other
        // arguments are passed as they stand.
        val popupData = LiveRoomPopupComponent.LiveRoomPopupData(
                "提示",
                message,
                "取消",
                "现在绑定",
                null,
                BindPhoneClickListener,
                false
        )
        LiveRoomPopupComponent.show(
                fragmentManager,
                popupData
        )
    }

    override fun onJoinedRoom(channelId: Long) {
        KLog.debug("LiveRoomListenBookBottomComponent", "onJoinedRoom:")
        super.onJoinedRoom(channelId)

        // The presenter learns of the join only after the base class has handled it.
        getListenBookPresenter()!!.onRoomJoined()
    }

    private fun bindClickListeners() {
        // Gift, mic, chat and IM entries run checkNetworkAndLogin first, and mic and chat also
        // need a bound phone, otherwise a bind popup explains why.
        this.findCachedView<ImageView>(R.id.iv_gift_entrance)?.setOnClickListener {
            if (checkNetworkAndLogin()) {
                fragmentManager?.let {
                    GiftComponent.show(it, 0, liveRoomManager)
                    // Reported only when a fragment manager exists and the gift panel was opened.
                    HiidoReporter2.reportEvent("11601", "0016")
                }
            }
        }

        this.findCachedView<ImageView>(R.id.iv_voice_entrance)?.setOnClickListener {
            // The voice toggle needs neither network nor login.
            getListenBookPresenter()!!.toggleVoice()
        }

        this.findCachedView<ImageView>(R.id.iv_mic_entrance)?.setOnClickListener {
            if (checkNetworkAndLogin()) {
                if (BindPhoneChecker.isBound()) {
                    getListenBookPresenter()!!.toggleMic()
                } else {
                    showBindPopup("开启上座发言需要绑定手机")
                }
            }
        }

        this.findCachedView<TextView>(R.id.tv_chat_input)?.setOnClickListener {
            if (checkNetworkAndLogin()) {
                if (BindPhoneChecker.isBound()) {
                    getListenBookPresenter()!!.openChat()
                } else {
                    showBindPopup("开启公屏聊天需要绑定手机")
                }
            }
        }

        this.findCachedView<ImEntryView>(R.id.im_entry_view)?.setOnImClickListener {
            if (checkNetworkAndLogin()) {
                LiveRoomConversationListComponent.create(fragmentManager)
            }
            // Sits outside the check, so the event is reported even when the conversation list
            // does not open.
            HiidoReporter2.reportEvent("11601", "0030")
        }

        this.findCachedView<ImageView>(R.id.iv_play_file_audio)?.setOnClickListener {
            // The audio player opens without any network or login check.
            fragmentManager?.run {
                LiveRoomAudioPlayerComponent().show(this, "LiveRoomAudioPlayerComponent")
            }
        }
    }

    private fun checkNetworkAndLogin(): Boolean {
        // Network is checked before login: offline shows a toast and stops, logged-out opens the
        // login component; true only when both pass.
        return if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络错误，请检查网络后重试")
            false
        } else if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(fragmentManager)
            false
        } else {
            true
        }
    }

    /**
     * 更新声音入口
     */
    fun updateVoiceEntrance(isVoiceClosed: Boolean, showToast: Boolean) {
        val iv_voice = this.findCachedView<ImageView>(R.id.iv_voice_entrance)
        // The icon always follows isVoiceClosed; showToast only adds the message, so callers can
        // sync state silently.
        if (isVoiceClosed) {
            iv_voice?.setImageResource(R.drawable.icon_voice_disable)
            if(showToast) {
                ToastUtil.show("声音已关闭")
            }
        } else {
            iv_voice?.setImageResource(R.drawable.icon_voice_enable)
            if(showToast) {
                ToastUtil.show("声音已开启")
            }
        }

    }

    /**
     * 获取无麦发言入口的状态
     */
    fun getMicEntranceState(): Int {
        val iv_mic = this.findCachedView<ImageView>(R.id.iv_mic_entrance)
        val tag = iv_mic?.tag
        // Reads the state stored by updateMicEntrance: 1 ban, 2 open, 3 closed; a missing view or
        // missing tag also yields 3.
        if (tag != null && tag is Int) {
            return tag
        }
        return 3
    }

    fun updateMicEntrance(visible: Boolean, isNoMicOpen: Boolean, isNoMicBan: Boolean) {
        val iv_mic = this.findCachedView<ImageView>(R.id.iv_mic_entrance)
        iv_mic?.visibility = if (visible) View.VISIBLE else View.GONE

        // Ban takes priority: visible=true, isNoMicOpen=true, isNoMicBan=true gives tag 1 and the
        // disabled icon; without ban, open gives 2, otherwise 3.
        if (isNoMicBan) {//无麦ban状态
            iv_mic?.tag = 1
            iv_mic?.setImageResource(R.drawable.icon_no_mic_disable)
        } else {//开启或者关闭状态
            if (isNoMicOpen) {
                iv_mic?.tag = 2
                iv_mic?.setImageResource(R.drawable.icon_no_mic_enable)
            } else {
                iv_mic?.tag = 3
                iv_mic?.setImageResource(R.drawable.ico_mic_enable)
            }
        }
    }

    /**
     * 更新音频文件播放入口
     */
    fun updateFileAudioEntrance(isBanFileAudio: Boolean, isClosedFileAudio: Boolean) {
        KLog.debug("LiveRoomListenBookBottomComponent", "updateFileAudioState: isBanFileAudio=${isBanFileAudio}, isClosedFileAudio=${isClosedFileAudio}")

        var iv_play_file_audio = this.findCachedView<ImageView>(R.id.iv_play_file_audio)
        // Visibility depends only on the ban flag and the icon only on the closed flag, so
        // isBanFileAudio=true, isClosedFileAudio=false hides the entry yet still sets tag 6.
        iv_play_file_audio?.visibility = if (isBanFileAudio) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (isClosedFileAudio) {
            iv_play_file_audio?.tag = 5
            iv_play_file_audio?.setImageResource(R.drawable.ic_bell_disable)
        } else {
            iv_play_file_audio?.tag = 6
            iv_play_file_audio?.setImageResource(R.drawable.ic_bell_enable)
        }
    }

    fun updateEntranceVisibility(
        chatInputVisible: Boolean = true,
        micVisible: Boolean = true,
        voiceVisible: Boolean = true,
        giftVisible: Boolean = true) {
        KLog.info("LiveRoomListenBookBottomComponent", "chatInputVisible=${chatInputVisible},micVisible=${micVisible}," +
                "voiceVisible=${voiceVisible},giftVisible=${giftVisible}")
        // Every parameter defaults to true, so a call naming only micVisible=false hides the mic
        // entry and shows the other three.
        this.findCachedView<TextView>(R.id.tv_chat_input)?.let {
            it.visibility = if (chatInputVisible) View.VISIBLE else View.GONE
        }
        this.findCachedView<ImageView>(R.id.iv_mic_entrance)?.let {
            it.visibility = if (micVisible) View.VISIBLE else View.GONE
        }
        this.findCachedView<ImageView>(R.id.iv_voice_entrance)?.let {
            it.visibility = if (voiceVisible) View.VISIBLE else View.GONE
        }
        this.findCachedView<ImageView>(R.id.iv_gift_entrance)?.let {
            it.visibility = if (giftVisible) View.VISIBLE else View.GONE
        }
    }


    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastMessage) {
        val info = GiftConverter.toGiftBroadcastInfo(event.broadcastInfo)
        KLog.info("LiveRoomListenBookBottomComponent", "giftBroInfo : $info")
        GiftCoreApi.Provider.getInstance().giftBroBehaviorSubject.onNext(info)
    }

    @MessageBinding
    fun multiGiftBroadcastInfo(event: MultiGiftBroadcastMessage) {
        val info = event.multiBroadcastInfo
        val giftCoreApi = GiftCoreApi.Provider.getInstance()

        val giftInfo = GiftConverter.toGiftBroadcastInfo(info)
        // A multi-gift payload is forwarded only when the conversion yields a value.
        if (giftInfo != null) {
            giftCoreApi.giftBroBehaviorSubject.onNext(giftInfo)
        }
    }

    /**
     * Maps a view id to its view; a null entry counts as a miss and is looked up again.
     */
    private var viewCache = HashMap<Int, View?>()

    /**
     * Returns null while the fragment has no view; otherwise the first call for an id runs
     * findViewById and stores the result, later calls reuse it. The cast to T is unchecked, so the
     * caller's type must match the layout.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById<T>(id)
            viewCache[id] = view
        }
        return view as T?
    }

    fun showBlacklistDialog() {
        KLog.info("LiveRoomListenBookBottomComponent", "isAddedRoomBlackList:")

        // Acknowledging the blacklist dialog finishes the hosting activity, leaving the room.
        DialogBuilder(context).showSingleButton(
                "", getString(R.string.str_room_be_added_black), "知道了", false
        ) {
            activity?.finish()
        }
    }

    fun showRechargeDialog() {
        // Only the confirm button acts, by starting triggerRecharge; cancel has no listener.
        DialogBuilder(activity).show(
                "余额不足", "是否立即充值",
                "取消", "充值",
                true, null
        ) {
            triggerRecharge()
        }
    }

    private fun triggerRecharge() {
        val liveRoomApi = Axis.getService(LiveRoomApi::class.java)!!
        // Navigation goes through LiveRoomApi with the route key RouteKeys.RECHARGE.
        val url = RouteKeys.RECHARGE // H5Urls.rechargeUrl
        liveRoomApi.navigate(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.info("LiveRoomListenBookBottomComponent", "onDestroy -->")
        // Same guard as in subscribeSummonFansEvent: only a subscription that exists and is still
        // active is disposed.
        if (::subscribe.isInitialized && !subscribe.isDisposed) {
            subscribe.dispose()
        }
        // Pairs with the Sly.subscribe in onCreate, so gift messages stop after destruction.
        Sly.unSubscribe(this)
    }

    /**
     * 清理视图缓存
     */
    override fun clearViewCache() {
        // Empties the id-to-view map filled by findCachedView.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理视图缓存
        clearViewCache()
    }
}
