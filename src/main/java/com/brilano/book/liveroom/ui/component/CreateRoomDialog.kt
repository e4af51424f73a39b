/*
 * Shows a bottom-anchored, full-screen dialog where the user names and creates a live room. Once
 * the view exists, the title field is prefilled from the logged-in user's profile and capped at a
 * maximum length, and the back and create buttons are wired up. The create button checks the
 * title, calls the room-creation API off the main thread and handles the result on the main
 * thread. On success it can route straight into the new room, and it reports the outcome to a
 * registered callback. Views are found through a per-view cache that is cleared when the view is
 * destroyed.
 */
package com.brilano.book.liveroom.ui.component

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.launcher.ARouter
import com.syroren.im.chatroom.ChatRoomInfo
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brilano.book.liveroom.core.sdk.room.CreateRoomResult
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.mvp.view.MvpDialogFragment
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.HashMap

import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.model.LoginAccount
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService

class CreateRoomDialog : MvpDialogFragment<MvpPresenter<*>>(), ICreateRoomView {

    companion object {
        private const val TAG = "CreateRoomDialog"
        /**
         * Upper bound on the trimmed title length; longer input is cut back to this many
         * characters.
         */
        private const val CREATE_ROOM_TITLE_MAX_COUNT = 20
        private const val CREATE_ROOM_TITLE_TIP_OUTNUM = "\u5df2\u8d85\u5b57\u6570\u9650\u5236\uff0c\u65e0\u6cd5\u7ee7\u7eed\u8f93\u5165"
        private const val CREATE_ROOM_TITLE_TIP_EMPTY = "\u8bf7\u8f93\u5165\u623f\u95f4\u6807\u9898"
        private const val CREATE_ROOM_TITLE_ILLEGAL = "\u623f\u95f4\u540d\u79f0\u4e0d\u80fd\u5305\u542b\u654f\u611f\u8bcd"
        private const val CREATE_ROOM_CREATE_FAIL = "\u521b\u5efa\u623f\u95f4\u5931\u8d25"
        private const val CREATE_ROOM_FAIL = "\u521b\u5efa\u623f\u95f4\u5f02\u5e38"
    }

    /**
     * Set by the host through setCreateRoomCallBack and cleared in onDestroy, so the host is not
     * held past the dialog's lifetime.
     */
    private var callBack: ICreateRoomCallBack? = null
    /**
     * Created lazily by findViewById and emptied in onDestroyView, so views from a destroyed
     * layout are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var needAutoEnterRoom: Boolean = true//create room result success 弹出dialog后是否自动进入room

    val isNeedAutoEnterRoom: Boolean get() = needAutoEnterRoom

    interface ICreateRoomCallBack {
        fun onCreateFinish(result: Boolean, roomId: Long)
    }

    override fun createPresenter(): MvpPresenter<out MvpView>? {
        return newPresenter()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When arguments exist but lack the key, getBoolean yields false and auto-enter turns
            // off; with no arguments at all, the default of true is kept.
            needAutoEnterRoom = it.getBoolean("NEED_AUTO_ENTER_ROOM")
        }
    }

    protected fun newPresenter(): CreateRoomPresenter {
        return CreateRoomPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_liveroom, container, false)
    }

    /**
     * Removes the title bar and makes the window transparent, padding-free, full-size and
     * bottom-aligned, so the inflated layout alone decides what is drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.apply {
                setBackgroundDrawableResource(R.color.transparent)
                setGravity(Gravity.BOTTOM)
                decorView.setPadding(0, 0, 0, 0)
                setWindowAnimations(R.style.DialogAnimation)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        initTitleHint()
        findViewById<EditText>(R.id.tv_create_room_title_input)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Length is measured on the trimmed text, so leading and trailing spaces do
                    // not count toward the limit.
                    val length = s?.toString()?.trim()?.length ?: 0
                    if (length > CREATE_ROOM_TITLE_MAX_COUNT) {
                        ToastUtil.show(CREATE_ROOM_TITLE_TIP_OUTNUM)
                        // Example: 23 trimmed characters are cut to the first 20 and the cursor is
                        // put at the end. The setText call fires this watcher again, but the
                        // length is then 20 and nothing more happens.
                        val trim = s.toString().trim()
                        val substring = trim.substring(0, CREATE_ROOM_TITLE_MAX_COUNT)
                        this@CreateRoomDialog.findViewById<EditText>(R.id.tv_create_room_title_input)?.setText(substring)
                        this@CreateRoomDialog.findViewById<EditText>(R.id.tv_create_room_title_input)?.setSelection(substring.length)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
        findViewById<ImageView>(R.id.icon_create_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after
                // the host's state has been saved.
                dismissAllowingStateLoss()
            }
        })

        findViewById<Button>(R.id.btn_create_room)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitCreateRoom()
            }
        })
    }

    private fun initTitleHint() {
        // Fetches the current user's profile on the IO scheduler and applies it on the UI thread;
        // the subscription is disposed when the fragment is destroyed.
        AudioUserCenterApi.getInstance().reqUserInfo(AuthService.loginUid)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe(Consumer<LoginService.AudioUserInfo> { audioUserInfo ->
                KLog.info(TAG, "initTitleHint: loginType=${AuthService.loginType},wxLoginName=${AuthService.wxLoginName}, bizNickName=${audioUserInfo.szNickName}")
                // Picks the name: the nickname for phone logins and the WeChat name for WeChat
                // logins, each only when non-empty; otherwise the numeric login uid is used.
                val hintName = if (AuthService.loginType == LoginAccount.LoginType.PHONE && !TextUtils.isEmpty(audioUserInfo.szNickName)) {
                    audioUserInfo.szNickName
                } else if (AuthService.loginType == LoginAccount.LoginType.WECHAT && !TextUtils.isEmpty(AuthService.wxLoginName)) {
                    AuthService.wxLoginName
                } else {
                    AuthService.loginUid.toString()
                }
                // Sets the field's actual text, not a hint, so the generated name becomes the
                // default title unless the user edits it.
                findViewById<EditText>(R.id.tv_create_room_title_input)?.setText("${hintName}的房间")
            }, Consumer<Throwable> { e ->
                KLog.warn(TAG, "initTitleHint: error: ${e.message}", e)
            })
    }

    private fun commitCreateRoom() {
        val title = findViewById<EditText>(R.id.tv_create_room_title_input)?.text.toString()
        // Only an empty string is rejected here; a title made only of spaces passes this check.
        if (title.isEmpty()) {
            KLog.info(TAG, "commitCreateRoom: empty title")
            ToastUtil.show(CREATE_ROOM_TITLE_TIP_EMPTY)
            return
        }
        KLog.info(TAG, "commitCreateRoom: title = $title")
        // Binding to DESTROY_VIEW disposes the request if the view goes away first, so no toast or
        // callback follows in that case.
        createRoom(title).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribeOn(ThreadExecutor.HMR_ROOM.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                KLog.info(TAG, "createRoom result:$it")
                // A room id of 0 counts as failure even when success is set, and the result then
                // falls through to the error-code checks below.
                if (it.success && it.roomId != 0L) {
                    // With auto-enter off, a successful create leaves the dialog open, and only
                    // the callback reports the new room id.
                    if(isNeedAutoEnterRoom){
                        dismissAllowingStateLoss()
                        // Navigates by route path and passes the new room id as a long extra.
                        ARouter.getInstance()
                                .build("/Voice/Room")
                                .withLong("KEY_INTENT_EXTRA_ROOM_ID", it.roomId)
                                .navigation()
                    }
                } else if (it.errorCode == 10004) {
                    // 标题含敏感词
                    ToastUtil.show(CREATE_ROOM_TITLE_ILLEGAL)
                } else {
                    ToastUtil.show(CREATE_ROOM_CREATE_FAIL)
                }
                // Runs for every delivered result, success or not, and passes the raw success flag
                // and room id.
                callBack?.apply {
                    onCreateFinish(it.success, it.roomId)
                }
            }, Consumer {
                KLog.error(TAG, "createRoom: exception:", it)
                ToastUtil.show(CREATE_ROOM_FAIL)
                // On a thrown error, the callback always receives false and room id 0.
                callBack?.apply {
                    onCreateFinish(false, 0)
                }
            })
    }

    /**
     * Only the title is passed to HummerNetApi.createRoom, and its Single is returned unchanged.
     */
    private fun createRoom(title: String): Single<CreateRoomResult> {
        val exData = HashMap<ChatRoomInfo.BasicInfoType, String>()
        exData[ChatRoomInfo.BasicInfoType.Name] = title
        return HummerNetApi.createRoom(title)
    }

    fun setCreateRoomCallBack(callBack: ICreateRoomCallBack) {
        this.callBack = callBack
    }

    override fun onDestroy() {
        super.onDestroy()
        callBack = null
    }

    /**
     * Looks up a view under the current root and caches it by id; returns null before the view
     * exists or after it is destroyed.
     */
    fun <T : View> findViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache?.get(id)
        // A null cache entry looks the same as a missing one, so an id that was not found is
        // searched again on each call.
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache?.put(id, view)
        }
        return view as? T
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Clearing here makes a recreated view be looked up fresh instead of returning views from the
     * old tree.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
