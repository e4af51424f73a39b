/*
 * Renders the live room host's seat: avatar, name with a gender icon, mic state, a speaking wave,
 * seat emotions and the room bulletin line. The presenter built by createLivePresenter drives the
 * screen through the AnchorView callbacks bindRoomInfo, setSpeakingVisible, showSeatEmotion and
 * showPersonalCard. Every view is fetched through getCachedView, which memoizes findViewById
 * results until onDestroyView clears them. Click listeners are attached once the layout exists,
 * and the bulletin click uses the anchorUid stored by bindRoomInfo to choose between editing and
 * reading.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.config.RouteKeys
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomAnchorPresenter
import com.brilano.book.liveroom.widget.UserEmotionView
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.ui.widget.WaveView
import com.brilano.book.utils.ScreenUtils
import de.hdodenhof.circleimageview.CircleImageView
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.core.axis.Axis
import tv.athena.util.common.SizeUtils
import tv.belreria.auth.service.AuthService

class LiveRoomAnchorComponent : LiveRoomComponent<LiveRoomAnchorPresenter>(), LiveRoomAnchorPresenter.AnchorView {

    /**
     * Stays 0 until bindRoomInfo gets a non-null anchorInfo, so before that the bulletin click
     * compares the login uid against 0.
     */
    private var anchorUid: Long = 0

    /**
     * Created on first lookup and maps a view id to its found view; a null entry is looked up
     * again on the next call rather than trusted.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun createPresenter(): LiveRoomAnchorPresenter {
        return createLivePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_live_room_anchor_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because getCachedView needs getView() to be non-null, which
        // holds only after the layout is inflated.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val mPublicStatement = getCachedView(R.id.ll_live_room_rule) as LinearLayout?
        mPublicStatement?.setOnClickListener {
            val map = HashMap<String, String>()
            // Only a logged-in user whose uid equals the host's gets the edit dialog; the reported
            // key1 is "2" for edit and "1" for the read-only dialog.
            if (AuthService.isUserLoggedIn && AuthService.loginUid == anchorUid) {
                LiveRoomEditPublicStatementAndNameComponent.newInstance(fragmentManager, RoomBasicPropsUseCase.TargetProp.BULLETIN)
                map["key1"] = "2"
            } else {
                LiveRoomPublicStatementComponent().show(fragmentManager, "LiveRoomPublicStatementComponent")
                map["key1"] = "1"
            }
            HiidoReporter2.reportEventWithProperties("11601", "0004", map)
        }

        // The avatar and the empty-seat image share one behaviour: both report event 0003 and ask
        // the presenter to handle the tap.
        val leaveRoom = getCachedView(R.id.iv_room_anchor) as CircleImageView?
        leaveRoom?.setOnClickListener {
            HiidoReporter2.reportEvent("11601", "0003")
            presenter?.onAnchorClick()
        }

        val leaveRoom2 = getCachedView(R.id.iv_room_anchor_leave) as CircleImageView?
        leaveRoom2?.setOnClickListener {
            HiidoReporter2.reportEvent("11601", "0003")
            presenter?.onAnchorClick()
        }

        val weekStar = getCachedView(R.id.ll_week_star) as LinearLayout?
        weekStar?.setOnClickListener {
            // The room id from liveRoomManager is appended as the roomid query parameter of the
            // configured week-star page.
            val url = "${RouteKeys.WEEK_STAR_URL}?roomid=${liveRoomManager.getRoomId()}"
            KLog.i("LiveRoomAnchorComponent", "url=$url")
            ARouter.getInstance().build("/Web/WebActPage").withString("extra_web_url", url).withInt("extra_page_type", 1).navigation()
            HiidoReporter2.reportEvent("11601", "0029")
        }

        val seatEmotion = getCachedView(R.id.iv_anchor_seat_emotion) as UserEmotionView?
        seatEmotion?.setEmotionPlayCallback(object : UserEmotionView.EmotionPlayCallback {
            override fun onFinished(uid: Long, emotionId: String?, svgaSource: String?) {
                getCachedView(R.id.iv_anchor_seat_emotion)?.visibility = View.GONE
            }
        })
    }

    /**
     * Runs the base join handling first, then passes the channel id on to the presenter.
     */
    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        (presenter as LiveRoomAnchorPresenter).onJoinedRoom(channelId)
    }

    override fun bindRoomInfo(anchorInfo: Roominfo.RoomInfoUser?, summary: String?) {
        var mSummary = summary
        if (anchorInfo != null) {
            anchorUid = anchorInfo.uid

            // A zero uid is treated as an empty seat: the mic icon is hidden, the empty-seat image
            // shown and the wave stopped.
            if (anchorInfo.uid == 0L) {
                getCachedView(R.id.iv_anchor_mic)?.visibility = View.GONE
                getCachedView(R.id.iv_room_anchor_leave)?.visibility = View.VISIBLE
                setSpeakingVisible(false)
            } else {
                getCachedView(R.id.iv_room_anchor_leave)?.visibility = View.GONE
                // Gender 2 picks the girl wave colour; any other value, including unset, gets the
                // boy colour.
                if (anchorInfo.gender == 2) {
                    (getCachedView(R.id.speakingLayout) as WaveView?)?.setColor(resources.getColor(R.color.wave_girl_color))
                } else {
                    (getCachedView(R.id.speakingLayout) as WaveView?)?.setColor(resources.getColor(R.color.wave_boy_color))
                }
                // A mic ban outranks mic-off, so with micBanStatus 1 and micOffStatus 1 the
                // disabled icon is shown; when neither is 1 the icon is hidden and the wave is
                // left as it was.
                if (anchorInfo.micBanStatus == 1) {
                    getCachedView(R.id.iv_anchor_mic)?.visibility = View.VISIBLE
                    (getCachedView(R.id.iv_anchor_mic) as ImageView?)?.setImageResource(R.drawable.icon_no_mic_disable)
                    setSpeakingVisible(false)
                } else if (1 == anchorInfo.micOffStatus) {
                    getCachedView(R.id.iv_anchor_mic)?.visibility = View.VISIBLE
                    (getCachedView(R.id.iv_anchor_mic) as ImageView?)?.setImageResource(R.drawable.ico_no_mic)
                    setSpeakingVisible(false)
                } else {
                    getCachedView(R.id.iv_anchor_mic)?.visibility = View.GONE
                    (getCachedView(R.id.iv_anchor_mic) as ImageView?)?.setImageResource(R.drawable.ico_mic_enable)
                }
            }
            if (!TextUtils.isEmpty(anchorInfo.avatar)) {
                // The non-null assertion throws if no image loader service is registered with
                // Axis.
                val imageLoaderService = Axis.getService(IImageloaderService::class.java)!!
                imageLoaderService.with(getCachedView(R.id.iv_room_anchor) as CircleImageView).asDrawable()
                        .load(anchorInfo.avatar).into(getCachedView(R.id.iv_room_anchor) as CircleImageView)
            } else {
                if (anchorInfo.gender == 2) {
                    (getCachedView(R.id.iv_room_anchor) as CircleImageView?)?.setImageResource(R.drawable.icon_live_room_avatar_gril)
                } else {
                    (getCachedView(R.id.iv_room_anchor) as CircleImageView?)?.setImageResource(R.drawable.icon_live_room_avatar_boy)
                }
            }
            // Starts from the boy icon and swaps it only for gender 2, matching the avatar and
            // wave colour choices above.
            var genderDrawable = resources.getDrawable(R.drawable.ic_owner_boy)
            if (anchorInfo.gender == 2) {
                genderDrawable = resources.getDrawable(R.drawable.ic_owner_girl)
            }
            // setCompoundDrawables draws with the bounds already set on the drawable, so they must
            // be set to its intrinsic minimum size first.
            genderDrawable.setBounds(0, 0, genderDrawable.minimumWidth, genderDrawable.minimumHeight)
            (getCachedView(R.id.tv_anchor_name) as TextView?)?.setCompoundDrawables(genderDrawable, null, null, null)
            (getCachedView(R.id.tv_anchor_name) as TextView?)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(context, 36f).toFloat())
            (getCachedView(R.id.tv_anchor_name) as TextView?)?.text = if (TextUtils.isEmpty(anchorInfo.nickname)) "追读用户" else anchorInfo.nickname

        }

        (getCachedView(R.id.tv_live_room_rule) as TextView?)?.let {
            // Also runs when anchorInfo is null; then anchorInfo?.uid is null, the owner check
            // fails and an empty summary shows the read-only label instead of the edit prompt.
            it.text = if (TextUtils.isEmpty(mSummary)) {
                if (AuthService.isUserLoggedIn && AuthService.loginUid == anchorInfo?.uid) {
                    "暂无公告，点击编辑"
                } else {
                    "房间公告"
                }
            } else {
                // Summaries of 10 or more characters are cut to the first 10 and get "..."
                // appended; a 12-character text shows 10 characters plus "...", and one of exactly
                // 10 keeps all characters but still gains the ellipsis.
                if (mSummary != null && mSummary!!.length >= 10) {
                    mSummary = mSummary!!.substring(0, 10)
                    mSummary += "..."
                }
                "房间公告: $mSummary"
            }
        }
    }

    /**
     * Visibility and the wave animation are switched together, so the wave is only animated while
     * it is shown.
     */
    override fun setSpeakingVisible(isVisible: Boolean) {
        if (isVisible) {
            getCachedView(R.id.speakingLayout)?.visibility = View.VISIBLE
            (getCachedView(R.id.speakingLayout) as WaveView?)?.start()
        } else {
            getCachedView(R.id.speakingLayout)?.visibility = View.GONE
            (getCachedView(R.id.speakingLayout) as WaveView?)?.stop()
        }
    }

    override fun showSeatEmotion(emotionInfo: SeatEmotionInfo) {
        getCachedView(R.id.iv_anchor_seat_emotion)?.visibility = View.VISIBLE
        // Type 1 shrinks the view to 55dp square and plays the emotion by id; type 2 fills the
        // parent and plays the bundled svga file; any other type leaves the view visible with its
        // previous size and content.
        when (emotionInfo.type) {
            1 -> {
                val lp = getCachedView(R.id.iv_anchor_seat_emotion)?.layoutParams
                lp?.width = SizeUtils.dp2px(55f)
                lp?.height = SizeUtils.dp2px(55f)
                getCachedView(R.id.iv_anchor_seat_emotion)?.layoutParams = lp
                (getCachedView(R.id.iv_anchor_seat_emotion) as UserEmotionView?)?.showEmotionId(emotionInfo.uid, emotionInfo.emotionId)
            }
            2 -> {
                val lp = getCachedView(R.id.iv_anchor_seat_emotion)?.layoutParams
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
                getCachedView(R.id.iv_anchor_seat_emotion)?.layoutParams = lp
                (getCachedView(R.id.iv_anchor_seat_emotion) as UserEmotionView?)?.showSvga(emotionInfo.uid, "sendflow.svga")
            }
        }
    }

    /**
     * Opens the personal card dialog for the uid the presenter chose.
     */
    override fun showPersonalCard(uid: Long) {
        LiveRoomPersonalCardComponent.newInstance(fragmentManager, uid)
    }

    /**
     * Builds the presenter over the shared liveRoomManager; createPresenter delegates here.
     */
    protected fun createLivePresenter(): LiveRoomAnchorPresenter {
        return LiveRoomAnchorPresenter(liveRoomManager)
    }

    /**
     * Returns the avatar's centre in screen coordinates: a top-left of (100, 200) with an 80x80
     * size gives (140, 240); with no view it returns (0, 0).
     */
    fun getAvatarLocation(): IntArray {
        val pos = IntArray(2)
        val w = getCachedView(R.id.iv_room_anchor)?.width ?: 0
        val h = getCachedView(R.id.iv_room_anchor)?.height ?: 0
        getCachedView(R.id.iv_room_anchor)?.getLocationOnScreen(pos)
        KLog.d("LiveRoomAnchorComponent", "with=$w,height=$h")
        pos[0] += w / 2
        pos[1] += h / 2
        KLog.d("LiveRoomAnchorComponent", "pos=${pos[0]},${pos[1]}")
        return pos
    }

    /**
     * Returns null before the fragment view exists, without caching anything, so lookups made too
     * early succeed once the view is created.
     */
    override fun getCachedView(cacheId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![cacheId]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(cacheId)
            viewCache!![cacheId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the base teardown stops views from the destroyed hierarchy being served
        // when the view is created again.
        clearViewCache()
    }

    companion object
}
