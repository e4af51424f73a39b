/*
 * Shows the anchor area of a listen-book live room: the anchor's avatar, name, mic state, speaking
 * wave, bulletin text and seat emotions. It also sends taps to the bulletin editor or viewer, the
 * presenter, and a week-star web page. A LiveRoomAnchorPresenter built from liveRoomManager gets
 * onJoinedRoom and avatar taps, and it calls back through the AnchorView methods bindRoomInfo,
 * setSpeakingVisible, showPersonalCard and showSeatEmotion. bindRoomInfo feeds updateAnchorInfo,
 * which stores anchorUid; the bulletin click handler reads that field later to decide whether the
 * logged-in user owns the room. Most view updates look up views by id on every call and do nothing
 * while the view is not yet created.
 */
package com.brilano.book.liveroom.ui.liveroom.component.listenbook

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.config.RouteKeys
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomEditPublicStatementAndNameComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomPersonalCardComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomPublicStatementComponent
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomAnchorPresenter
import com.brilano.book.liveroom.widget.UserEmotionView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.ui.widget.WaveView
import com.brilano.book.utils.ScreenUtils
import de.hdodenhof.circleimageview.CircleImageView
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.util.common.SizeUtils
import tv.belreria.auth.service.AuthService

class LiveRoomListenBookAnchorComponent : LiveRoomComponent<LiveRoomAnchorPresenter>(), LiveRoomAnchorPresenter.AnchorView {

    /**
     * Holds the inflated layout, so later onCreateView calls return the same view instead of
     * inflating it again.
     */
    private var rootView: View? = null

    /**
     * Stays 0 until updateAnchorInfo gets non-null user info, and is also 0 when the room has no
     * anchor; the bulletin click compares it with AuthService.loginUid.
     */
    private var anchorUid: Long = 0

    override fun createPresenter() = buildPresenter()

    protected fun buildPresenter(): LiveRoomAnchorPresenter {
        // liveRoomManager comes from the LiveRoomComponent base; createPresenter returns this new
        // presenter.
        return LiveRoomAnchorPresenter(liveRoomManager)
    }

    companion object {
        private const val TAG = "LiveRoomListenBookAnchorComponent"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call; attachToRoot is false because the fragment framework
        // attaches the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.layout_live_room_listen_book_anchor_component,
                container,
                false
            )
        }
        return rootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are bound after super, once the view exists, because every lookup in
        // bindClickListeners goes through view?.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        view?.findViewById<LinearLayout?>(R.id.ll_live_room_rule)?.let { view ->
            view.setOnClickListener {
                val map = HashMap<String, String>()
                // Before any room info arrives anchorUid is still 0, so a logged-in user gets the
                // editor only if their loginUid equals anchorUid; otherwise the read-only
                // statement dialog opens.
                if (AuthService.isUserLoggedIn && AuthService.loginUid == anchorUid) {
                    LiveRoomEditPublicStatementAndNameComponent.newInstance(
                        fragmentManager,
                        RoomBasicPropsUseCase.TargetProp.BULLETIN
                    )
                    // key1 records which branch ran: "2" for the editor, "1" for the read-only
                    // dialog.
                    map["key1"] = "2"
                } else {
                    LiveRoomPublicStatementComponent().show(
                        fragmentManager,
                        "LiveRoomPublicStatementComponent"
                    )
                    map["key1"] = "1"
                }
                //阅读房布告
                HiidoReporter2.reportEventWithProperties("11601", "0004", map)
            }
        }

        view?.findViewById<CircleImageView?>(R.id.iv_room_anchor)?.let {
            it.setOnClickListener {
                //主播头像
                HiidoReporter2.reportEvent("11601", "0003")
                // The presenter decides what an anchor tap does; showPersonalCard below is the
                // AnchorView callback that opens a card for a given uid.
                presenter?.apply {
                    onAnchorClick()
                }
            }
        }

        // The leave avatar is shown when the room has no anchor, and it reports the same event and
        // calls the same presenter method as the main avatar.
        view?.findViewById<CircleImageView?>(R.id.iv_room_anchor_leave)?.let {
            it.setOnClickListener {
                //主播头像
                HiidoReporter2.reportEvent("11601", "0003")
                presenter?.apply {
                    onAnchorClick()
                }
            }
        }

        view?.findViewById<LinearLayout?>(R.id.ll_week_star)?.let {
            it.setOnClickListener {
                    // The room id is appended as a query parameter.
                    var url = "${RouteKeys.WEEK_STAR_URL}?roomid=${liveRoomManager.getRoomId()}"
                    KLog.info(TAG, "url=${url}")
                    // Opens the web page route with the built url and page type 1.
                    ARouter.getInstance()
                        .build("/Web/WebActPage")
                        .withString("extra_web_url", url)
                        .withInt("extra_page_type",1)
                        .navigation()
                    //进阅读之星页
                     HiidoReporter2.reportEvent("11601", "0029")
                 }
             }
        // When an emotion finishes playing, the view hides itself; showSeatEmotion makes it
        // visible again for the next one.
        view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
            it.setEmotionPlayCallback(object : UserEmotionView.EmotionPlayCallback {
                override fun onFinished(uid: Long, emotionId: String?, svgaSource: String?) {
                    view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
                        it.visibility=View.GONE
                    }
                }
            })
        }
    }

    override fun onJoinedRoom(channelId: Long) {
        // The base class handles the join first, then the presenter gets the same channel id.
        super.onJoinedRoom(channelId)
        presenter.onJoinedRoom(channelId)
    }

    fun updateAnchorInfo(userInfo: Roominfo.RoomInfoUser?, un:String? ,bulletin:String?) {
        // When userInfo is null, the whole anchor block is skipped, but the bulletin text and edit
        // icon below are still updated.
        userInfo?.let { roomInfoUser ->
            anchorUid = roomInfoUser.uid
            // uid 0 means there is no anchor: the mic icon is hidden, the leave avatar is shown
            // and the wave is stopped.
            if (roomInfoUser.uid == 0L) {//无主播
                view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                    it.visibility = View.GONE
                }
                view?.findViewById<CircleImageView?>(R.id.iv_room_anchor_leave)?.let {
                    it.visibility = View.VISIBLE
                }
                setSpeakingAnimation(false)
            } else {
                view?.findViewById<CircleImageView?>(R.id.iv_room_anchor_leave)?.let {
                    it.visibility = View.GONE
                }
                // Gender 2 selects the girl colour and drawables here and below; any other value,
                // including 0, uses the boy ones.
                if (roomInfoUser.gender == 2) {
                    view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                        it.setColor(resources.getColor(R.color.wave_girl_color))
                    }
                } else {
                    view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                        it.setColor(resources.getColor(R.color.wave_boy_color))
                    }
                }
                // The ban status is checked before micOffStatus, so the ban icon wins when both
                // are 1. Both muted branches stop the wave; the enabled branch leaves the wave to
                // setSpeakingVisible.
                if (roomInfoUser.micBanStatus == 1) {
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.setImageResource(R.drawable.icon_no_mic_disable)
                    }
                    setSpeakingAnimation(false)
                } else if (1 == roomInfoUser.micOffStatus) {
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.setImageResource(R.drawable.ico_no_mic)
                    }
                    setSpeakingAnimation(false)
                } else {
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.visibility = View.GONE
                    }
                    view?.findViewById<ImageView?>(R.id.iv_anchor_mic)?.let {
                        it.setImageResource(R.drawable.ico_mic_enable)
                    }
                }
            }

            // view!! throws if the view has not been created, unlike the view?. lookups
            // around it.
            if (!TextUtils.isEmpty(roomInfoUser.avatar)) {
                // The avatar is loaded through the image loader service found by Axis; an empty
                // avatar falls back to a bundled drawable based on gender.
                val imageloader =
                    Axis.getService(IImageloaderService::class.java)
                imageloader!!.with(view!!.findViewById<CircleImageView>(R.id.iv_room_anchor))
                    .asDrawable().load(roomInfoUser.avatar)
                    .into(view!!.findViewById<CircleImageView>(R.id.iv_room_anchor))
            } else {
                if (roomInfoUser.gender == 2) {
                    //user avatar
                    view?.findViewById<CircleImageView?>(R.id.iv_room_anchor)?.let {
                        it.setImageResource(R.drawable.icon_live_room_avatar_gril)
                    }
                } else {
                    view?.findViewById<CircleImageView?>(R.id.iv_room_anchor)?.let {
                        it.setImageResource(R.drawable.icon_live_room_avatar_boy)
                    }
                }
            }
            var leftDrawable = resources.getDrawable(R.drawable.ic_owner_boy)
            if (roomInfoUser.gender == 2) {
                leftDrawable = resources.getDrawable(R.drawable.ic_owner_girl)
            }

            // setCompoundDrawables uses the drawable's bounds, so they are set here from its
            // minimum size; without bounds the icon would not be drawn.
            leftDrawable.setBounds(
                0,
                0,
                leftDrawable.minimumWidth,
                leftDrawable.minimumHeight
            )
            view?.findViewById<TextView?>(R.id.tv_anchor_name)?.let {
                it.setCompoundDrawables(leftDrawable, null, null, null)
            }
            view?.findViewById<TextView?>(R.id.tv_anchor_name)?.let {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value
                // returned by ScreenUtils.dpToPx.
                it.setTextSize(0, ScreenUtils.dpToPx(context, 36f).toFloat())
            }
            view?.findViewById<TextView?>(R.id.tv_anchor_name)?.let {
                // A blank nickname is replaced by a fixed placeholder text.
                it.text = if (TextUtils.isEmpty(roomInfoUser.nickname)) "追读用户" else roomInfoUser.nickname
            }
        }
        //布告
        view?.findViewById<TextView?>(R.id.tv_live_room_rule)?.let {
            // An empty bulletin shows an edit prompt to the owner and a plain label to everyone
            // else. A bulletin shorter than 100 characters is shown whole after a prefix. At 100
            // characters or more it is cut to its first 100 characters plus "...", so a
            // 150-character bulletin shows 100 characters and "...".
            it.text = if (TextUtils.isEmpty(bulletin)) {
                if(AuthService.isUserLoggedIn)
                    if(AuthService.loginUid==userInfo?.uid)"暂无公告，点击编辑" else "房间公告"
                else
                    "房间公告"
            } else {
                "房间公告: ${if ((bulletin?.length ?: 0) < 100) bulletin else bulletin?.substring(
                    0,
                    100
                ) + "..."}"
            }
        }
        // The owner check here uses userInfo?.uid, not anchorUid, so a null userInfo hides the
        // edit icon.
        if(AuthService.isUserLoggedIn&&AuthService.loginUid==userInfo?.uid){
            view?.findViewById<ImageView?>(R.id.iv_edit_bultin)?.visibility=View.VISIBLE
        }else{
            view?.findViewById<ImageView?>(R.id.iv_edit_bultin)?.visibility=View.GONE
        }
    }

    /**
     * The presenter's speaking state goes straight to the wave animation.
     */
    override fun setSpeakingVisible(isVisible: Boolean) = setSpeakingAnimation(isVisible)

    override fun bindRoomInfo(anchorInfo: Roominfo.RoomInfoUser?, summary: String?) =
        updateAnchorInfo(anchorInfo, anchorInfo?.nickname, summary)

    override fun showPersonalCard(uid: Long) {
        LiveRoomPersonalCardComponent.newInstance(fragmentManager, uid)
    }

    /**
     * Talking makes the wave visible and starts it; not talking hides it and stops it.
     */
    fun setSpeakingAnimation(isTalking: Boolean) {
        if (isTalking) {
            view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                it.start()
            }
        } else {
            view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                it.visibility = View.GONE
            }
            view?.findViewById<WaveView?>(R.id.speakingLayout)?.let {
                it.stop()
            }
        }
    }

    override fun showSeatEmotion(emotionInfo: SeatEmotionInfo) {
        //麦位表情
        view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
            it.visibility = View.VISIBLE
        }
        // Type 1 shows the emotion id in a 55dp square. Type 2 fills the parent and plays a fixed
        // SVGA asset. Any other type only makes the view visible and plays nothing.
        when (emotionInfo.type) {
            // 普通表情
            1 -> {
                // The layout params are changed in place and then set back on the view, so the new
                // size is applied.
                var params1 = view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.getLayoutParams()
                params1?.width = SizeUtils.dp2px(55f)
                params1?.height = SizeUtils.dp2px(55f)
                view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
                    it.setLayoutParams(params1)
                }
                view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
                    it.showEmotionId(emotionInfo.uid, emotionInfo.emotionId)
                }
            }
            // 特权表情
            2 -> {
                var params1 = view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.getLayoutParams()
                params1?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params1?.height = ViewGroup.LayoutParams.MATCH_PARENT
                view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
                    it.setLayoutParams(params1)
                }
                view?.findViewById<UserEmotionView?>(R.id.iv_anchor_seat_emotion)?.let {
                    it.showSvga(emotionInfo.uid, "sendflow.svga")
                }
            }
        }
    }

    /**
     * Nothing is cleared here, so rootView stays cached and the next onCreateView returns the same
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
