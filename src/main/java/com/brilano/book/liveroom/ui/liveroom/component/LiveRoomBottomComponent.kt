/*
 * Drives the bottom bar of a live room: it inflates the bar, wires each entrance (gift, voice,
 * mic, emotion, wait list, chat input, IM) to a click handler, and swaps icons and visibility when
 * the presenter calls back. Most handlers must first pass checkNetworkAndLogin(), and the mic and
 * chat entrances also need a bound phone, otherwise a popup offers to bind one. Lifecycle order
 * matters: onCreate subscribes to Sly gift broadcasts, onViewCreated binds clicks and the RxBus
 * fan-summon subscription, onJoinedRoom starts presenter subscriptions, and onDestroy releases
 * both subscriptions. Gift broadcasts are converted and published to the shared GiftCoreApi
 * subject.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import tv.athena.core.axis.Axis
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.bus.RxBus
import com.brilano.book.liveroom.bus.event.CallBackFansEvent
import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.liveroom.core.usercenter.usecase.bind.BindPhoneChecker
import com.brilano.book.liveroom.emotion.EmotionManager
import com.brilano.book.liveroom.im.component.LiveRoomConversationListComponent
import com.brilano.book.liveroom.im.view.ImEntryView
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi
import com.brilano.book.liveroom.revenue.gift.ui.GiftComponent
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomPopupComponent
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomBottomPresenter
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.ui.base.DialogBuilder
import com.brilano.book.ui.dialog.CancelDialogListener
import com.brilano.book.ui.dialog.OkDialogListener
import tv.athena.util.toast.ToastUtil
import com.brilano.book.ui.widget.guide.FirstEnterGuide
import com.brilano.book.ui.widget.guide.Guide
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.NetworkUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.revenue.api.message.GiftBroadcastMessage
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage
import tv.belreria.auth.service.AuthService

class LiveRoomBottomComponent : LiveRoomComponent<LiveRoomBottomPresenter>() {

    /**
     * Last popup opened by showNotice, kept so that a newer notice can dismiss it before showing
     * its own.
     */
    private var popupComponent: LiveRoomPopupComponent? = null

    /**
     * Single stateless listener used as the confirm action of the bind-phone popup; each click
     * looks up LiveRoomApi through Axis and calls prepare().
     */
    private object ClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val liveRoomApi = Axis.getService(LiveRoomApi::class.java)
            liveRoomApi.prepare()
        }
    }

    override fun createPresenter(): LiveRoomBottomPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): LiveRoomBottomPresenter {
        // The presenter receives whatever liveRoomManager holds at the moment the presenter is
        // created.
        return LiveRoomBottomPresenter(liveRoomManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.info(TAG, "onCreate -->")
        // Registers the @MessageBinding methods below with Sly; this is paired with
        // Sly.unSubscribe in onDestroy, so gift broadcasts arrive only between those two calls.
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_live_room_bottom_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound here, not in onCreate, because bindClickListeners finds its targets
        // through view, which is null until the view exists.
        bindClickListeners()
        presenter?.updateVolumeState()
        subscribeSummonEvent()
    }

    /**
     * Subscription to CallBackFansEvent; it is disposed before each resubscribe and again in
     * onDestroy.
     */
    private var disposable: Disposable? = null
    private fun subscribeSummonEvent() {
        // Disposing first means a repeated onViewCreated replaces the old subscription instead of
        // adding a second one that would open the dialog twice per event.
        DisposableUtils.dispose(disposable)
        disposable = RxBus.get()
                .toObservable(CallBackFansEvent::class.java)
                .subscribe(Consumer { callBackFansEvent ->
                    KLog.info(TAG, "召唤粉丝")
                    // Each event opens a confirm dialog. Only the OK action asks the presenter to
                    // notify room fans, and both actions close the dialog.
                    dialogLinkManager
                            .showConfirmDialog("提示", "每天仅有两次机会召唤粉丝，是否立即召唤?", "再想想", "立即召唤", true,
                                    object : CancelDialogListener {
                                        override fun onCancel() {
                                            dialogLinkManager.dismissDialog()
                                        }
                                    }, object : OkDialogListener {
                                override fun onOk() {
                                    val presenter = this@LiveRoomBottomComponent.presenter
                                    presenter?.noticeRoomFans2()
                                    dialogLinkManager.dismissDialog()
                                }
                            })
                })
    }

    /**
     * Bind-phone popup: no listener for the cancel button, and the confirm button uses the shared
     * ClickListener.
     */
    private fun showPopup(messageStr: String) {
        LiveRoomPopupComponent.show(fragmentManager, LiveRoomPopupComponent.LiveRoomPopupData(
                "提示",
                messageStr,
                "取消",
                "现在绑定",
                null,
                ClickListener,
                false
        ))
    }

    /**
     * Presenter subscriptions start only once a room is joined. The first-enter guide is offered
     * only to users who are not the room owner, and nothing is shown when liveRoomManager is null.
     */
    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        (presenter as LiveRoomBottomPresenter).startSubscriptions()
        liveRoomManager?.let {
            if (!it.isOwner(AuthService.loginUid)) {
                showFirstEnterGuide()
            }
        }
    }

    private fun bindClickListeners() {
        // The gift panel opens only when the checks pass and a fragment manager exists; the report
        // is sent after the panel is shown.
        view?.findViewById<ImageView>(R.id.iv_gift_entrance)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@LiveRoomBottomComponent.checkNetworkAndLogin()
                        && null != fragmentManager) {
                    GiftComponent.show(fragmentManager, 0L, liveRoomManager)
                    HiidoReporter2.reportEvent("11601", "0016")
                }
            }
        })

        // The voice toggle is the only entrance here that skips the network and login check.
        view?.findViewById<ImageView>(R.id.iv_voice_entrance)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (presenter as LiveRoomBottomPresenter).toggleVoice()
            }
        })

        view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@LiveRoomBottomComponent.checkNetworkAndLogin()) {
                    // With network and login in place, an unbound phone shows the bind popup
                    // instead of reaching micControl.
                    if (BindPhoneChecker.isBound()) {
                        (presenter as LiveRoomBottomPresenter).micControl()
                    } else {
                        this@LiveRoomBottomComponent.showPopup("开启上座发言需要绑定手机")
                    }
                }
            }
        })

        view?.findViewById<ImageView>(R.id.iv_big_emo_entrance)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (this@LiveRoomBottomComponent.checkNetworkAndLogin()) {
                            // Emotion data is prepared before the panel is obtained. The report is
                            // still sent when fragmentManager is null and no panel opens.
                            EmotionManager.prepare()
                            fragmentManager?.let {
                                LiveRoomEmotionComponent.obtain(it, liveRoomManager)
                            }
                            HiidoReporter2.reportEvent("11601", "0028")
                        }
                    }
                })

        view?.findViewById<ImageView>(R.id.iv_rank_entrance)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@LiveRoomBottomComponent.checkNetworkAndLogin()) {
                    HiidoReporter2.reportEvent("11601", "0008")
                    LiveRoomWaitMicListComponent.show(fragmentManager)
                }
            }
        })

        // Chat input follows the same gate as the mic entrance; with a bound phone, the presenter
        // checks whether chat is banned.
        view?.findViewById<TextView>(R.id.tv_chat_input)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@LiveRoomBottomComponent.checkNetworkAndLogin()) {
                    if (BindPhoneChecker.isBound()) {
                        (presenter as LiveRoomBottomPresenter).checkChatBanned()
                    } else {
                        this@LiveRoomBottomComponent.showPopup("开启公屏聊天需要绑定手机")
                    }
                }
            }
        })

        view?.findViewById<ImEntryView>(R.id.im_entry_view)
                ?.setOnImClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (this@LiveRoomBottomComponent.checkNetworkAndLogin()) {
                            LiveRoomConversationListComponent.create(fragmentManager)
                        }
                        // Unlike the other entrances, this report sits outside the check, so it is
                        // sent on every click, even when the network or login check fails.
                        HiidoReporter2.reportEvent("11601", "0030")
                    }
                })
    }

    /**
     * Network is checked before login, so an offline, logged-out user only sees the network toast.
     * A user who is online but not logged in is sent to the login component. The method returns
     * true only when both checks pass.
     */
    private fun checkNetworkAndLogin(): Boolean {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络错误，请检查网络后重试")
            return false
        } else if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(fragmentManager)
            return false
        }

        return true
    }

    /***
     * 底部入口显示控制
     *
     * @param chatVisible 输入框
     * @param giftVisible 礼物入口控制
     * @param voiceVisible 主播声音设置入口
     */
    fun updateEntranceVisibility(
            chatVisible: Boolean = true, micRankVisible: Boolean = true,
            micVisible: Boolean = true, voiceVisible: Boolean = true, giftVisible: Boolean = true) {
        KLog.info(TAG, "chatInputVisible=$chatVisible,micRankVisible=$micRankVisible,micVisible=$micVisible,voiceVisible=$voiceVisible,giftVisible=$giftVisible")
        view?.findViewById<TextView>(R.id.tv_chat_input)?.visibility = if (chatVisible) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(R.id.iv_rank_entrance)?.visibility = if (micRankVisible) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.visibility = if (micVisible) View.VISIBLE else View.GONE
        // The emotion entrance has no parameter of its own; it follows micVisible, so it is always
        // shown and hidden together with the mic entrance.
        view?.findViewById<ImageView>(R.id.iv_big_emo_entrance)?.visibility = if (micVisible) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(R.id.iv_voice_entrance)?.visibility = if (voiceVisible) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(R.id.iv_gift_entrance)?.visibility = if (giftVisible) View.VISIBLE else View.GONE
    }

    /**
     * The tag records the icon state that getMicState reads back: 1 when on mic, 2 when applying
     * is allowed, 3 otherwise. isOnMic takes priority over canApply, so isOnMic=true with
     * canApply=true yields 1.
     */
    fun updateMicEntrance(micVisible: Boolean, canApply: Boolean, isOnMic: Boolean) {
        view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.visibility = if (micVisible) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(R.id.iv_big_emo_entrance)?.visibility = if (micVisible) View.VISIBLE else View.GONE
        if (isOnMic) {
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.tag = 1
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.setImageResource(R.drawable.icon_no_mic_disable)
        } else if (canApply) {
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.tag = 2
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.setImageResource(R.drawable.icon_no_mic_enable)
        } else {
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.tag = 3
            view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.setImageResource(R.drawable.ico_mic_enable)
        }
    }

    /**
     * The icon is swapped on every call; showTips only decides whether the toast appears.
     */
    fun updateVoiceEntrance(voiceOff: Boolean, showTips: Boolean) {
        if (voiceOff) {
            view?.findViewById<ImageView>(R.id.iv_voice_entrance)?.setImageResource(R.drawable.icon_voice_disable)
            if (showTips) {
                ToastUtil.show("声音已关闭")
            }
        } else {
            view?.findViewById<ImageView>(R.id.iv_voice_entrance)?.setImageResource(R.drawable.icon_voice_enable)
            if (showTips) {
                ToastUtil.show("声音已开启")
            }
        }
    }

    fun getMicState(): Int {
        // Falls back to 3 when the view or the icon is missing, or when updateMicEntrance has not
        // set a tag yet.
        val tag = view?.findViewById<ImageView>(R.id.iv_mic_entrance)?.tag ?: 3
        if (tag is Int) {
            return tag
        }
        return 3
    }

    /**
     * Both broadcast handlers publish to the same giftBroBehaviorSubject, so subscribers see
     * single and multi gifts as one stream, in arrival order.
     */
    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastMessage) {
        // Single-gift broadcasts are pushed into the shared gift subject.
        val info = GiftConverter.toGiftBroadcastInfo(event.broadcastInfo)
        KLog.info(TAG, "giftBroInfo : $info")
        val giftApi = GiftCoreApi.Provider.getInstance()
        giftApi.giftBroBehaviorSubject.onNext(info)
    }

    @MessageBinding
    fun multiGiftBroadcastInfo(event: MultiGiftBroadcastMessage) {
        val multiInfo = event.multiBroadcastInfo
        val giftApi = GiftCoreApi.Provider.getInstance()
        val info = GiftConverter.toGiftBroadcastInfo(multiInfo)
        // A null conversion result is dropped instead of published.
        info?.let {
            giftApi.giftBroBehaviorSubject.onNext(it)
        }
    }

    fun showNotice(notice: RoomManager.ManagerNotice) {
        // Dismissing with allowing-state-loss avoids the exception a normal dismiss can throw
        // after state is saved, and keeps at most one notice popup from this method open.
        popupComponent?.dismissAllowingStateLoss()
        popupComponent = LiveRoomPopupComponent.show(
                fragmentManager,
                LiveRoomPopupComponent.LiveRoomPopupData("提示", notice.content,
                        "否", "是", View.OnClickListener { v ->
                    presenter?.inviteToUpSeat(notice, false)
                }, View.OnClickListener {
                    // Declining sends the invitation reply without any check, but accepting
                    // requires network and login first.
                    if (checkNetworkAndLogin()) {
                        presenter?.inviteToUpSeat(notice, true)
                    }
                }, false
                ))
    }

    @SuppressLint("SetTextI18n")
    private fun showFirstEnterGuide(): Boolean {
        val guide: FirstEnterGuide = FirstEnterGuide("SHOW_FIRST_ENTER_LIVE_ROOM_GUIDE")
        // rootView is null when the fragment has no activity; it is passed to the guide as its
        // anchor either way.
        val rootView = activity?.window?.decorView?.rootView
        guide.setAchorView(rootView)
        guide.setGuideViewBuilder(object : Guide.GuideViewBuilder {
            override fun getView(inflater: LayoutInflater): View {
                val view = inflater.inflate(R.layout.layout_live_room_enter_up_seat_guide, null)
                val contentTextView = view?.findViewById<TextView>(R.id.tv_content)
                contentTextView?.setText("房主邀请你上座聊天～\n是否立即加入？")
                view?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        guide.dismiss()
                        HiidoReporter2.reportEvent("12101", "0002")
                    }
                })
                // Accepting dismisses the guide, reports the event, and then asks the presenter to
                // take a seat through guideFirstUpSeat.
                view?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener { v ->
                    guide.dismiss()
                    HiidoReporter2.reportEvent("12101", "0003")
                    (presenter as LiveRoomBottomPresenter).guideFirstUpSeat()
                }
                return view!!
            }
        })
        guide.setDismissListener(null)
        // show() reports whether the guide actually appeared; the display event is reported and
        // true returned only in that case.
        val canShow = guide.show()
        KLog.debug(TAG, "show=$canShow")
        if (canShow) {
            HiidoReporter2.reportEvent("12101", "0001")
        }
        return canShow
    }

    fun showBlackListDialog() {
        KLog.info(TAG, "isAddedRoomBlackList:")
        // Acknowledging the dialog finishes the hosting activity, so the user leaves the room.
        DialogBuilder(context)
                .show("", getString(R.string.str_room_be_added_black), "知道了", false, object : OkDialogListener {
                    override fun onOk() {
                        activity?.finish()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        KLog.info(TAG, "onDestroy -->")
        // Both subscriptions are released here, so no further gift broadcasts or summon events
        // reach a destroyed component.
        Sly.unSubscribe(this)
        DisposableUtils.dispose(disposable)
    }

    companion object {
        private const val TAG = "LiveRoomBottomComponent"
    }
}
