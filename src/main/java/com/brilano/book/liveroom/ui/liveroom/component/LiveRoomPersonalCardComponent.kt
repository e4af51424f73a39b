/*
 * Shows a popup card about one room user, targetUid, and lets the viewer act on that user. The
 * component inflates its layout, binds click handlers, then asks its LiveRoomPersonalCardPresenter
 * for room info, gift figures and profile. Each request runs on an io thread and calls back on the
 * main thread into the card's update methods, which set texts and show or hide buttons. The
 * presenter keeps the target's seat and the viewer's role from the room-info reply and reuses them
 * in manage and downSeat. Views are found through a per-id cache that is cleared when the view is
 * destroyed.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.revenue.gift.ui.GiftComponent
import com.brilano.book.liveroom.revenue.gift.ui.widget.CountDownView
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.ui.util.FormatUtil
import com.brilano.book.utils.DateUtil

import de.hdodenhof.circleimageview.CircleImageView
import com.brilano.book.im.api.accuse.dto.AccusedUser
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.GiftApi
import com.brilano.book.liveroom.im.common.ReportDialog
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.util.UserSeatHelper
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis

import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService

/**
 * 个人信息卡片组件
 */
class LiveRoomPersonalCardComponent : LiveRoomBasePopupComponent() {
    companion object {

        /**
         * 直接展示个人信息fragment
         */
        fun newInstance(fragmentManager: FragmentManager?, uid: Long): LiveRoomPersonalCardComponent {
            // targetUid is set before show, so it is in place when onViewCreated starts the
            // requests; a card made without newInstance keeps targetUid 0.
            return LiveRoomPersonalCardComponent().apply {
                targetUid = uid
                show(fragmentManager, "LiveRoomPersonalCardComponent")
            }
        }
    }

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    protected open fun newPresenter(): LiveRoomPersonalCardPresenter {
        return LiveRoomPersonalCardPresenter(roomLifecycle)
    }

    /**
     * Uid of the user the card is about; every request and click action below uses it.
     */
    private var targetUid: Long = 0
    /**
     * Assigned in updateSeatButtons and read by startCountDown for a positive countdown, so
     * updateSeatButtons has to run first or the lateinit read throws.
     */
    private lateinit var countTimeFinish: CountDownView.CountDownFinish  // 倒计时结束回调
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis; it starts at -1 and changes only
     * in onGiftSent.
     */
    private var giftEndTime: Long = -1  // 可再次送花的时间，小于0表示暂不可送


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info("LiveRoomPersonalCardComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_personal_card_component, null)
    }

    /**
     * The three requests are independent and asynchronous, so their update methods can arrive in
     * any order after this returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        loadData()
        val listener = presenter as LiveRoomPersonalCardPresenter?
        listener?.requestUserInfo(targetUid)
    }

    // 获取数据
    private fun loadData() {
        val lisenter = presenter as LiveRoomPersonalCardPresenter?
        lisenter?.requestRoomInfo(targetUid)
        val listener = presenter as LiveRoomPersonalCardPresenter?
        listener?.requestWealth(targetUid)
    }

    // 麦位按键
    fun updateSeatButtons(user: Roominfo.RoomInfoUser?, ownerUid: Long) {
        // Called from requestRoomInfo with the target's seat, or null when the target holds no
        // seat. Example: viewer 5 opens their own card while seated and owner is 9, so leave-seat
        // shows and the gift row hides; viewer 5 opening seated user 7 gets leave-seat hidden and
        // the gift row plus send-gift shown.
        val uid = AuthService.loginUid
        // An owner uid of 0 or below counts as no owner, so a card with targetUid 0 never matches
        // it.
        val targetIsOwner = ownerUid == targetUid && ownerUid > 0
        // A seat entry with uid 0 counts as an empty seat, the same as null.
        val userValue: Long = user?.uid ?: 0
        val targetUser = userValue > 0
        if (AuthService.isUserLoggedIn && uid == targetUid) {
            (findCachedView(R.id.btn_down_seat) as Button?)?.visibility = if (targetUser && !targetIsOwner) {
                VISIBLE
            } else {
                GONE
            }
            (findCachedView(R.id.ll_gift) as LinearLayout?)?.visibility = GONE
        } else {
            (findCachedView(R.id.btn_down_seat) as Button?)?.visibility = GONE
            // For any other user the gift row stays visible; only the send-gift button depends on
            // the target holding a seat.
            if (targetUser) {
                (findCachedView(R.id.ll_gift) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.btn_send_gift) as Button?)?.visibility = VISIBLE
            } else {
                (findCachedView(R.id.ll_gift) as LinearLayout?)?.visibility = VISIBLE
                (findCachedView(R.id.btn_send_gift) as Button?)?.visibility = GONE
            }
            // Only logged-in viewers ask the presenter for the flower countdown.
            if (AuthService.isUserLoggedIn) {
                val listener = this.presenter as LiveRoomPersonalCardPresenter?
                listener?.requestSeatInfo()
            }
        }

        // 倒计时结束后恢复送花状态
        countTimeFinish = CountDownView.CountDownFinish {
            (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.setPhoto(R.drawable.flower_selected)
            (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.setText("送花")
        }
        // The flower countdown is shown only when the room's template id is 0.
        if (roomLifecycle.getCurrentTemplateId() == 0L) {
            (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.visibility = VISIBLE
        } else {
            (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.visibility = GONE
        }
    }

    // 管理按键的视图
    fun updateManageButtons(user: Roominfo.RoomInfoUser?, role: Int?, ownerUid: Long) {
        val uid = AuthService.loginUid
        val ownSelf = uid == targetUid
        val otherSelf = ownerUid == targetUid && ownerUid > 0

        // && binds tighter than ||, so this reads (logged in and the target is the viewer) or the
        // target is the owner. Example: a viewer opening owner 9's card sees report but not
        // manage; the owner opening their own card sees neither.
        if (AuthService.isUserLoggedIn && ownSelf || otherSelf) {
            (findCachedView(R.id.tv_manage) as TextView?)?.visibility = GONE
            findCachedView(R.id.view_split)?.visibility = GONE
            (findCachedView(R.id.tv_report) as TextView?)?.visibility = if (otherSelf && uid != ownerUid) {
                VISIBLE
            } else {
                GONE
            }
        } else {
            (findCachedView(R.id.tv_report) as TextView?)?.visibility = VISIBLE
            (findCachedView(R.id.tv_manage) as TextView?)?.visibility = GONE
            findCachedView(R.id.view_split)?.visibility = GONE

            // For other users, manage and its divider show only to an owner or manager viewer,
            // whether or not the target holds a seat.
            if (role == RoomLifecycle.ROLE_OWNER || role == RoomLifecycle.ROLE_MANAGER) {
                if (user != null) {
                    (findCachedView(R.id.tv_manage) as TextView?)?.visibility = VISIBLE
                    findCachedView(R.id.view_split)?.visibility = VISIBLE
                } else {
                    (findCachedView(R.id.tv_manage) as TextView?)?.visibility = VISIBLE
                    findCachedView(R.id.view_split)?.visibility = VISIBLE
                }
            }
        }
    }

    // 设置相关事件监听
    private fun bindClickListeners() {

        (findCachedView(R.id.tv_report) as TextView?)?.setOnClickListener { v ->
            KLog.info("LiveRoomPersonalCardComponent", "举报")
            // The report dialog needs an Activity, so nothing opens while the card is detached;
            // the stats event is still sent.
            val activity: Activity? = getActivity()
            val listener = presenter as LiveRoomPersonalCardPresenter?
            activity?.let { listener?.report(it, targetUid) }
              HiidoReporter2.reportEvent("11603", "0005")
        }

        (findCachedView(R.id.tv_manage) as TextView?)?.setOnClickListener { v ->
            KLog.info("LiveRoomPersonalCardComponent", "管理")
            val listener = presenter as LiveRoomPersonalCardPresenter?
            listener?.manage(targetUid)
              HiidoReporter2.reportEvent("11603", "0007")
        }

        (findCachedView(R.id.btn_down_seat) as Button?)?.setOnClickListener { v ->
            KLog.info("LiveRoomPersonalCardComponent", "下座")
            val listener = presenter as LiveRoomPersonalCardPresenter?
            listener?.downSeat()
        }

        (findCachedView(R.id.btn_follow) as TextView?)?.setOnClickListener { v ->
            KLog.info("LiveRoomPersonalCardComponent", "关注TA")
            val listener = presenter as LiveRoomPersonalCardPresenter?
            listener?.follow(targetUid)
              HiidoReporter2.reportEvent("11603", "0003")
        }


        (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.run {
            setText("送花")
            this.setShowType(1)
            // Checks run in order: a logged-out viewer is sent to login and the card closes; a
            // giftEndTime below 0 means no countdown is known; a time still ahead shows the
            // remaining wait; only then does the presenter send. The stats event after them is
            // sent on every branch.
            setOnClickListener { v ->
                KLog.info("LiveRoomPersonalCardComponent", "送花")
                if (!AuthService.isUserLoggedIn) { //没登录过，走登录页面
                    LiveRoomUserLoginComponent.show(this@LiveRoomPersonalCardComponent.fragmentManager)
                    dismissAllowingStateLoss()
                } else if (giftEndTime < 0) {
                    ToastUtil.showToast("暂时不可送花")
                } else if (System.currentTimeMillis() < giftEndTime) {
                    // 未到可送时间，提示剩余等待时间
                    ToastUtil.showToast("请再等待${(v as CountDownView).getCountDownTimeString()}才可送出一朵花")
                } else {
                    val listener = presenter as LiveRoomPersonalCardPresenter?
                    listener?.sendFlower(targetUid) // 送花
                }
                HiidoReporter2.reportEvent("11603", "0002")
            }
        }

        (findCachedView(R.id.btn_send_gift) as Button?)?.setOnClickListener { v ->
            KLog.info("LiveRoomPersonalCardComponent", "送礼")
            // The card is dismissed, then the gift popup opens with the card's fragmentManager for
            // the same target and room.
            dismissAllowingStateLoss()
            GiftComponent.show(fragmentManager, targetUid, roomLifecycle)

              HiidoReporter2.reportEvent("11603", "0004")
        }

        (findCachedView(R.id.iv_personal_avatar) as CircleImageView?)?.setOnClickListener { view ->
            ARouter.getInstance().build("/VoicePersonalNew/PersonalPageAct")
                .withLong("extra_personal_uid", targetUid)
                .navigation()

              HiidoReporter2.reportEvent("11603", "0008")
        }
    }

    // 更新花视图
    fun updateCountDownTotal(totalTime: Long) {
        (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.setTotalTime(totalTime.toInt())
    }

    // 送礼物后的回调
    fun onGiftSent(count: Int?, endTime: Long) {
        // Any non-null count gives the success toast; a null count skips only the toast.
        count?.let { ToastUtil.showToast("送花成功!") }
        giftEndTime = endTime
        // Remaining seconds, truncated by integer division: an endTime 90,500 ms ahead gives 90;
        // an endTime already past gives a negative value, which startCountDown treats as ready.
        val time = (endTime - System.currentTimeMillis()) / 1000
        startCountDown(time)
    }

    // 开始倒计时
    private fun startCountDown(seconds: Long) {
        (findCachedView(R.id.rl_count_down_loading) as CountDownView?)?.run {
            // Zero or negative seconds shows the selected flower and the send label at once; a
            // positive value attaches countTimeFinish, which restores that same look when the
            // countdown ends.
            setPhoto(if (seconds <= 0) R.drawable.flower_selected else R.drawable.flower_normal
            )
            if (seconds > 0) {
                setCountDownFinish(countTimeFinish)
                this.startCountDown(seconds.toFloat())
            } else {
                setText("送花")
            }
        }
    }

    // 用户魅力和财富值
    @SuppressLint("SetTextI18n")
    fun updateWealthAndCharm(wealth: Long, charm: Long) {
        (findCachedView(R.id.tv_meili) as TextView?)?.text = "魅力值:${FormatUtil.formatCountWithUnit(charm)}"
        (findCachedView(R.id.tv_rich) as TextView?)?.text = "财富值:${FormatUtil.formatCountWithUnit(wealth)}"
    }

    // 绑定用户信息
    @SuppressLint("SetTextI18n")
    fun bindUserInfo(userInfo: LoginService.AudioUserInfo) {
        (findCachedView(R.id.tv_uid) as TextView?)?.text = "ID ${userInfo.nBid}"
        (findCachedView(R.id.tv_fans) as TextView?)?.text = "粉丝:${FormatUtil.formatCount(userInfo.nFanNum.toLong())}"
        (findCachedView(R.id.tv_profile) as TextView?)?.text = userInfo.szSignature ?: ""

        (findCachedView(R.id.iv_personal_avatar) as CircleImageView?)?.run {
            // The avatar loads only while the card has an activity; otherwise loading is skipped.
            activity?.let {
                AvatarLoader.loadAvatar(
                        it,
                        this,
                        userInfo.szAvatar,
                        userInfo.nGender
                )
            }
        }
        (findCachedView(R.id.tv_name) as TextView?)?.text =
            if (!TextUtils.isEmpty(userInfo.szNickName)) userInfo.szNickName else "追读用户"

        (findCachedView(R.id.tv_age) as TextView?)?.setBackgroundResource(if (userInfo.nGender == 1) R.drawable.ico_age_boy_bg else R.drawable.ico_age_girl_bg)
        (findCachedView(R.id.tv_age) as TextView?)?.text =
            DateUtil.getAge(userInfo.szBirthDay, "yyyy-MM-dd").toString()
    }

    // 设置关注视图，已关注时隐藏关注按钮
    fun setFollowVisible(followed: Boolean) {
        (findCachedView(R.id.btn_follow) as TextView?)?.visibility = if(followed) GONE else VISIBLE
    }

    //region 直播间默认自带的视图缓存框和控制
    private var viewCache15: HashMap<Int, View?>? = null
    /**
     * Each id is looked up once and cached. A null result is stored but counts as a miss, so it is
     * searched again next time; with no root view it returns null and caches nothing.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache15 == null)
            viewCache15 = hashMapOf()
        val cache = viewCache15!!
        var view = cache[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache15?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is destroyed so a recreated view is never served views from the
        // old hierarchy.
        clearViewCache()
    }
    //endregion 直播间默认自带的视图缓存框和控制
}

/**
 * Presenter of the personal card: the user's profile, fans and gift figures, their seat and what
 * the viewer may do to them (follow, report, manage, leave the seat).
 */
class LiveRoomPersonalCardPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /**
     * Target's seat from the last room-info reply; null until it arrives or when the target holds
     * no seat. manage and downSeat read it.
     */
    private var seat: Roominfo.RoomInfoUser? = null
    /**
     * Stays ROLE_USER until requestRoomInfo succeeds, so manage opened before then passes that
     * role.
     */
    private var viewerRole = RoomLifecycle.ROLE_USER

    /**
     * Null when the presenter's view is absent or not this card, which turns each card update
     * below into a no-op.
     */
    private fun card() = view as? LiveRoomPersonalCardComponent

    /**
     * The !! throws if no IIM service is registered with Axis.
     */
    private fun fellowService() = Axis.getService(IIM::class.java)!!.fellowService()

    /**
     * Work is subscribed on the io scheduler and observed on the main thread; untilEvent ties the
     * stream to the presenter's DESTROY event.
     */
    private fun <T> onMain(source: Observable<T>) = source.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(untilEvent<T>(MvpPresenterEvent.DESTROY))

    fun requestUserInfo(uid: Long) {
        onMain(AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(uid).toObservable())
            .subscribe({
                card()?.bindUserInfo(it)
                // The follow button hides for the viewer's own card or when the viewer already
                // follows the target.
                card()?.setFollowVisible(uid == AuthService.loginUid || fellowService().isFellow(uid))
            }, { KLog.error(TAG, "user info of $uid", it) })
    }

    /** The user's seat and the viewer's role in the room. */
    fun requestRoomInfo(uid: Long) {
        // The viewer's role is fetched only after room info arrives, and both reach the subscriber
        // as one pair, so seat and role are updated together.
        onMain(roomLifecycle.getRoomInfo().flatMap { info ->
            roomLifecycle.getRole(AuthService.loginUid).map { role -> Pair(info, role) }
        }).subscribe({ (info, role) ->
            seat = info.siteInfo.firstOrNull { it != null && it.uid == uid }
            viewerRole = role
            // Both update methods get the same seat and owner uid; the seat is null when no
            // non-null entry has the target's uid.
            card()?.updateSeatButtons(seat, info.ownerUid)
            card()?.updateManageButtons(seat, role, info.ownerUid)
        }, { KLog.error(TAG, "room info", it) })
    }

    /** Wealth: what the user sent in all; charm: what the user received in all. */
    fun requestWealth(uid: Long) {
        onMain(GiftApi.GiftApiHolder.provideApi().reqGiftRank(uid).toObservable())
            .subscribe({ card()?.updateWealthAndCharm(it.nAllSendGift, it.nAllRecvGift) },
                { KLog.error(TAG, "gift figures of $uid", it) })
    }

    /**
     * The flower countdown of the viewer. The code names no flower service, so no countdown is
     * known and the card's flower stays "not available yet".
     */
    fun requestSeatInfo() {
    }

    /** See [requestSeatInfo]: with no flower service, sending is refused before it gets here. */
    fun sendFlower(uid: Long) {
        ToastUtil.show("暂时不可送花")
    }

    fun report(activity: Activity, uid: Long) {
        // The accusation is sent only when a reason is picked in the dialog, and the room id is
        // read at that moment.
        val dialog = ReportDialog(activity)
        dialog.setPositionListListener {
            val user = AccusedUser()
            user.accusedUid = uid
            user.roomId = roomLifecycle.getRoomId()
            Axis.getService(IIM::class.java)!!.accusationService().accuse(user, object : ICallback {
                override fun success() {
                    // ICallback results are posted to the main thread before the toast is shown.
                    AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.show("举报成功") }
                }

                override fun fail(code: Int) {
                    AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.show("举报失败") }
                }
            })
        }
        dialog.show()
    }

    /** Opens the manager popup for the user (on their seat, or off any seat). */
    fun manage(uid: Long) {
        // With no seat, a RoomInfoUser holding just the uid and seatIndex -1 is passed so the
        // manager popup can still act on the user.
        val item = seat ?: Roominfo.RoomInfoUser().also { it.uid = uid; it.seatIndex = -1 }
        // The manager is read before the card is dismissed, then handed to the new popup.
        val manager = card()?.fragmentManager
        card()?.dismissAllowingStateLoss()
        LiveRoomUserManagerComponent.newInstance(manager, viewerRole, item)
    }

    /** The viewer leaves their own seat. */
    fun downSeat() {
        // Returns at once when the target holds no seat; the button shows only when the target is
        // the viewer, so this is the viewer's own seat.
        val mine = seat ?: return
        onMain(UserSeatHelper.downSeat(roomLifecycle.getRoomId(), mine.seatIndex, AuthService.loginUid))
            .subscribe({
                // A false result and a stream error both give the same retry toast; only success
                // closes the card.
                if (it.result) card()?.dismissAllowingStateLoss() else ToastUtil.show("下座失败，请重试")
            }, { ToastUtil.show("下座失败，请重试") })
    }

    fun follow(uid: Long) {
        // A logged-out viewer is sent to login instead of following.
        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(card()?.fragmentManager)
            return
        }
        fellowService().fellow(uid, object : ICallback {
            override fun success() {
                // On success the follow button hides at once, without fetching the user info
                // again.
                AndroidSchedulers.mainThread().scheduleDirect { card()?.setFollowVisible(true) }
            }

            override fun fail(code: Int) {
                AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.show("关注失败") }
            }
        })
    }

    companion object {
        private const val TAG = "PersonalCardPresenter"
    }
}
