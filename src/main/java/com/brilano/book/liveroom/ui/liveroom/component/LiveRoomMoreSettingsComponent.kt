/*
 * Builds the live room's "more settings" popup menu and the presenter behind it. The component
 * inflates the menu and wires each entry's click to a presenter method, except calling back fans,
 * which posts an RxBus event. On start, the presenter fetches the user's role and the wait-mic
 * queue together, and separately asks whether the room has a password. It pushes these results
 * back through updateMenuVisibility and setLocked. Each entry action dismisses the menu first,
 * then opens its popup on the menu's fragment manager, routes to the cover editor, or quits the
 * room and finishes the activity.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.bus.RxBus
import com.brilano.book.liveroom.bus.event.CallBackFansEvent
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.MvpPresenter
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import java.util.HashMap
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomAppExtra
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.core.waitmiclist.WaitMicListOperator
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.repository.observer.SilentObserver
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class LiveRoomMoreSettingsComponent : LiveRoomBasePopupComponent() {

    companion object

    /**
     * Casts the base class's presenter. This yields null before one exists, and a presenter of
     * another type would throw ClassCastException rather than return null.
     */
    private fun presenterOf(): LiveRoomMorePresenter? {
        return presenter as LiveRoomMorePresenter?
    }

    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Last lock state pushed in by setLocked. It starts false, so until the presenter reports
     * otherwise the lock entry opens the lock popup.
     */
    private var locked: Boolean? = false

    override fun createPresenter(): MvpPresenter<*> {
        // The presenter shares this component's roomLifecycle and uses it for the room id, the
        // role query and quitting.
        return newPresenter()
    }

    protected fun newPresenter(): LiveRoomMorePresenter {
        return LiveRoomMorePresenter(roomLifecycle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i("LiveRoomMoreSettingsComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_more_settings_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are bound only once the view exists, since findCachedView returns null while
        // getView() is null.
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        (findCachedView(R.id.ll_room_black_list) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "房间黑名单")
            presenterOf()!!.openBlackList()
        }

        (findCachedView(R.id.ll_call_back_fans) as TextView?)?.setOnClickListener {
            // Calling back fans goes over RxBus to whatever handles CallBackFansEvent, not through
            // the presenter. That is why the menu dismisses itself here.
            RxBus.get().post(CallBackFansEvent())
            dismissAllowingStateLoss()
        }

        (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "排麦列表")
            presenterOf()?.openWaitMicList()
        }

        (findCachedView(R.id.ll_manage_list) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "管理列表")
            presenterOf()?.openManageList()
        }

        (findCachedView(R.id.ll_lock_room) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "房间上锁")
            // Compared with true because locked is nullable. For example, after setLocked(true) a
            // click opens the unlock popup.
            if (true == locked) {
                presenterOf()?.unlockRoom()
            } else {
                presenterOf()?.lockRoom()
            }
        }

        (findCachedView(R.id.ll_edit_public_statement) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "编辑公告")
            presenterOf()?.editPublicStatement()
        }

        (findCachedView(R.id.ll_edit_room_title) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "编辑房间名")
            presenterOf()?.editRoomTitle()
        }

        (findCachedView(R.id.ll_edit_room_cover) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "编辑封面")

            presenterOf()?.editRoomCover()
        }

        (findCachedView(R.id.ll_report_room) as TextView?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "举报房间")

            // Reporting needs a logged-in user. Otherwise the login popup opens on the same
            // fragment manager and this menu stays open.
            if (AuthService.isUserLoggedIn) {
                presenterOf()?.reportRoom()
            } else {
                LiveRoomUserLoginComponent.show(fragmentManager)
            }
        }


        (findCachedView(R.id.ll_exit_room) as LinearLayout?)?.setOnClickListener {
            KLog.i("LiveRoomMoreSettingsComponent", "退出房间")

            presenterOf()?.exitRoom()
        }

    }

    /**
     * 刷新菜单可见性
     */
    fun updateMenuVisibility(role: Int?, hasQueueMembers: Boolean) {
        // The template id drives extra per-role tweaks below, and only ids 0 and 1 are handled.
        val roomType = roomLifecycle.getCurrentTemplateId()
        // Roles other than owner, manager and user match no branch, so every entry keeps its
        // current visibility.
        when {
            role == RoomLifecycle.ROLE_OWNER -> {
                (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.visibility = if (hasQueueMembers) View.VISIBLE else View.GONE
                (findCachedView(R.id.ll_room_black_list) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_call_back_fans) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_manage_list) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_lock_room) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_edit_public_statement) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_edit_room_title) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_report_room) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_exit_room) as LinearLayout?)?.visibility = View.VISIBLE
                // Template overrides run after the role defaults, so they win. For an owner in
                // template 1 with a non-empty queue, the wait-mic entry is made visible and then
                // hidden, the title entry is hidden and the cover entry is shown. Template 0 only
                // hides the cover, and other templates leave the cover entry's visibility as it
                // was.
                when(roomType){
                    0L ->{
                        (findCachedView(R.id.ll_edit_room_cover) as TextView?)?.visibility = View.GONE
                    }
                    1L ->{
                        (findCachedView(R.id.ll_edit_room_cover) as TextView?)?.visibility = View.VISIBLE
                        (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.visibility = View.GONE
                        (findCachedView(R.id.ll_edit_room_title) as TextView?)?.visibility = View.GONE
                    }
                }

            }
            role == RoomLifecycle.ROLE_MANAGER -> {
                (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.visibility = if (hasQueueMembers) View.VISIBLE else View.GONE
                (findCachedView(R.id.ll_room_black_list) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_call_back_fans) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_manage_list) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_lock_room) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_edit_public_statement) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_edit_room_title) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_report_room) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_exit_room) as LinearLayout?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_edit_room_cover) as TextView?)?.visibility = View.GONE
                // For a manager, template 1 hides the wait-mic and title entries set just above,
                // while other templates keep the defaults.
                when(roomType){
                0L ->{
                }
                1L ->{
                    (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.visibility = View.GONE
                    (findCachedView(R.id.ll_edit_room_title) as TextView?)?.visibility = View.GONE
                }
                else ->{

                }
            }
            }
            // Plain users see only the report and exit entries, whatever the queue or template.
            role == RoomLifecycle.ROLE_USER -> {
                (findCachedView(R.id.ll_room_black_list) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_call_back_fans) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_wait_mic_list) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_manage_list) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_lock_room) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_edit_public_statement) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_edit_room_title) as TextView?)?.visibility = View.GONE
                (findCachedView(R.id.ll_report_room) as TextView?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_exit_room) as LinearLayout?)?.visibility = View.VISIBLE
                (findCachedView(R.id.ll_edit_room_cover) as TextView?)?.visibility = View.GONE
            }
        }

    }

    /**
     * 标记是否上锁
     */
    fun setLocked(locked: Boolean) {
        // Stored before the label change, so the next lock click picks the matching action even
        // when the view, and so the label, is absent.
        this.locked = locked
        if (locked) {
            (findCachedView(R.id.ll_lock_room) as TextView?)?.setText("房间解锁")
        } else {
            (findCachedView(R.id.ll_lock_room) as TextView?)?.setText("房间加锁")
        }
    }

    /**
     * Lazily created map from view id to the view found in the current hierarchy. It is emptied in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(idRes: Int): View? {
        if (this.viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = this.viewCache?.get(idRes)
        // On a miss the method searches getView(); with no view it returns null and caches
        // nothing. A lookup result is cached, but a null one is found again by the next call's
        // miss.
        return if (cachedView == null) {
            val view: View? = getView()
            if (view == null) {
                cachedView
            } else {
                cachedView = view.findViewById(idRes)
                this.viewCache?.put(idRes, cachedView)
                cachedView
            }
        } else {
            cachedView
        }
    }

    override fun clearViewCache() {
        this.viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed keeps later lookups from returning views of the old
        // hierarchy once the view is recreated.
        clearViewCache()
    }
}

/**
 * Presenter of the room settings menu: which entries the user's role shows, whether the room is
 * locked, and each entry's action (the popup it opens, the cover editor, leaving the room).
 */
class LiveRoomMorePresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /**
     * Stays ROLE_USER until the zipped query in onStart succeeds, and openBlackList passes the
     * current value on.
     */
    private var role = RoomLifecycle.ROLE_USER
    private val appExtra = RoomBasicPropsUseCase()

    /**
     * Null when the attached view is not this menu, which makes menu updates no-ops and makes
     * closeMenu return null.
     */
    private fun menu() = view as? LiveRoomMoreSettingsComponent

    override fun onStart() {
        super.onStart()
        val roomId = roomLifecycle.getRoomId()
        // zip waits for both sources and pairs the role with whether the queue is non-empty. A
        // failed queue query becomes an empty list and only hides the wait-mic entry. A failed
        // role query reaches the error handler and leaves visibility unchanged. The subscription
        // ends at the presenter's STOP event.
        Observable.zip(roomLifecycle.getRole(AuthService.loginUid),
            WaitMicListOperator.queryQueue(roomId).onErrorReturnItem(emptyList()),
            BiFunction<Int, List<*>, Pair<Int, Boolean>> { role, queue -> Pair(role, queue.isNotEmpty()) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.STOP))
            .subscribe({
                role = it.first
                menu()?.updateMenuVisibility(it.first, it.second)
            }, { KLog.error(TAG, "role of ${AuthService.loginUid}", it) })
        // The lock state comes from its own request, independent of the zipped role query.
        refreshLocked()
    }

    private fun refreshLocked() {
        appExtra.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                // The prop's string result is parsed as RoomAppExtra JSON. A null parse result, or
                // a hasPwd that is not true, counts as unlocked.
                val extra = Gson().fromJson(result.result, RoomAppExtra::class.java)
                menu()?.setLocked(extra?.hasPwd == true)
            }
        }, RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.APP_EXTRA, null,
            RoomBasicPropsUseCase.OP.GET, roomLifecycle.getRoomId()))
        // The use case is registered through addDisposable, alongside the presenter's other
        // subscriptions.
        addDisposable(appExtra)
    }

    /** Closes the menu and hands its fragment manager to the entry's popup. */
    private fun closeMenu() = menu()?.let {
        // The manager is read before dismissing and then returned, so the next popup is shown
        // through the manager the menu was in.
        val manager = it.fragmentManager
        it.dismissAllowingStateLoss()
        manager
    }

    fun openBlackList() {
        // Before the onStart query finishes, the blacklist popup receives ROLE_USER.
        LiveRoomBlackListComponent.newInstance(closeMenu(), role)
    }

    fun openWaitMicList() {
        LiveRoomWaitMicListComponent.show(closeMenu())
    }

    fun openManageList() {
        LiveRoomManagerListComponent.show(closeMenu())
    }

    fun lockRoom() {
        // Lock and unlock share one popup class, told apart by RoomLockUnlockType, and both act on
        // the current room id.
        LiveRoomLockComponent.newInstance(closeMenu(), LiveRoomLockComponent.RoomLockUnlockType.Lock, roomLifecycle.getRoomId())
    }

    fun unlockRoom() {
        LiveRoomLockComponent.newInstance(closeMenu(), LiveRoomLockComponent.RoomLockUnlockType.UnLock, roomLifecycle.getRoomId())
    }

    fun editPublicStatement() {
        // Bulletin and name editing share one popup, and the TargetProp chooses which room prop it
        // edits.
        LiveRoomEditPublicStatementAndNameComponent.newInstance(closeMenu(), RoomBasicPropsUseCase.TargetProp.BULLETIN)
    }

    fun editRoomTitle() {
        LiveRoomEditPublicStatementAndNameComponent.newInstance(closeMenu(), RoomBasicPropsUseCase.TargetProp.NAME)
    }

    fun editRoomCover() {
        closeMenu()
        // The cover is edited on a routed screen, which receives the edit-cover op type and the
        // current room id as extras.
        ARouter.getInstance().build("/Voice/PrepareLive")
            .withInt("ROOM_OP_TYPE", ROOM_OP_EDIT_COVER)
            .withLong("EXITS_ROOM_ID", roomLifecycle.getRoomId())
            .navigation()
    }

    fun reportRoom() {
        LiveRoomReportComponent.newInstance(closeMenu(), LiveRoomReportComponent.ReportType.REPORT_LIVE_ROOM)
    }

    fun exitRoom() {
        // The activity is read before closeMenu dismisses the menu, so it can still be finished
        // after the room is quit.
        val activity = menu()?.activity
        closeMenu()
        roomLifecycle.quitRoom()
        activity?.finish()
    }

    companion object {
        private const val TAG = "LiveRoomMorePresenter"
        /** LiveRoomPrepareLiveActivity's RoomOpType.EDIT_COVER. */
        private const val ROOM_OP_EDIT_COVER = 2
    }
}
