/*
 * Shows a full-screen dialog where the user types a 4-digit room password, either to lock the room
 * or to unlock it, depending on unlockType. newInstance sets the mode and user id and shows the
 * dialog at once. onViewCreated then sets up the password field, the submit button and the texts
 * for that mode. Submitting hands the password to the presenter; onPasswordJudgeResult stores a
 * check result, closes the dialog on success and forwards the result to passwordJudgeCallback,
 * while showPasswordError displays a message. When the dialog closes by any route, onDismiss
 * passes the last stored result to dismissListener, so a dismissal without a successful check
 * reports false.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomLockPresenter
import com.brilano.book.ui.PasswordInputView
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.SizeUtils

class LiveRoomLockComponent : LiveRoomBasePopupComponent(), LiveRoomLockPresenter.LockView {


    /**
     * Chooses the presenter call made on submit and whether tapping outside can close the dialog;
     * bindViews reads it, so it must be set before the view is created, as newInstance does.
     */
    var unlockType: RoomLockUnlockType = RoomLockUnlockType.Lock

    override var userId: Long = 0

    var passwordJudgeCallback: PasswordJudgeCallback? = null

    var dismissListener: DismissListener? = null

    /**
     * Last value delivered to onPasswordJudgeResult; stays false until a check succeeds, and it is
     * what onDismiss reports.
     */
    private var judgeResult: Boolean = false


    /**
     * type holds a numeric code for each mode, 1 for Lock and 2 for UnLock; nothing in this file
     * reads it.
     */
    enum class RoomLockUnlockType(var type: Int) {
        Lock(1),
        UnLock(2)
    }


    companion object Factory {

        fun newInstance(
            manager: FragmentManager?,
            type: RoomLockUnlockType,
            userId: Long
        ): LiveRoomLockComponent {
            val component = LiveRoomLockComponent().apply {
                this.unlockType = type
                this.userId = userId
            }
            // Shown without checking userId, so 0 is accepted.
            component.show(manager, "LiveRoomLockComponent")
            return component
        }
    }


    override fun createPresenter(): LiveRoomLockPresenter {

        return LiveRoomLockPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title theme and the MATCH_PARENT layout set in onCreateDialog together let the
        // dialog fill the screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.info("LiveRoomLockComponent", "onCreateView")
        return inflater.inflate(R.layout.layout_live_room_lock_component, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setWindowAnimations(R.style.DialogFadeAnimation)
            // Requests that the soft keyboard be visible when the dialog opens and resizes the
            // window around it, so the password field and button stay reachable.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        return dialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        KLog.info("LiveRoomLockComponent","onDismiss: right:${judgeResult}")
        // Runs on every dismissal, including outside taps and the success path, so the listener
        // sees false whenever no check has succeeded.
        dismissListener?.onDismiss(judgeResult)
    }

    override fun onPasswordJudgeResult(right: Boolean) {
        KLog.info("LiveRoomLockComponent","onPasswordJudgeResult: right:${right}")
        this.judgeResult = right
        // Only a correct password closes the dialog; a wrong one leaves it open, and the callback
        // receives both outcomes.
        if (right) {
            dismissAllowingStateLoss()
        }
        this.passwordJudgeCallback?.onJudgeResult(right)
    }


    private fun bindViews() {
        view?.findViewById<FrameLayout>(R.id.rl_parent)?.setOnClickListener {

            // In unlock mode outside taps do nothing; in lock mode they close the dialog only
            // while isCancelable is true.
            if (unlockType == RoomLockUnlockType.UnLock) {
                // 必须输入密码
                return@setOnClickListener
            }

            if (isCancelable) {
                dismissAllowingStateLoss()
            }
        }

        val pwdView = view?.findViewById<PasswordInputView>(R.id.pwv_view)
        pwdView?.let {

            // This length of 4 must agree with the checks in onInput and in the save handler.
            it.setPasswordLength(4)

            it.setItemMargin(
                SizeUtils.dp2px(20.0f),
                0,
                0,
                0
            )
            it.setPasswordTextSize(18)
            it.onPasswordInputEvent = (object : PasswordInputView.OnPasswordInputEvent {
                override fun onInput(password: String?) {
                    KLog.debug("LiveRoomLockComponent", "password length=${password?.length}")
                    // The button is enabled only when the trimmed input is exactly 4 characters;
                    // any other length, including null or empty input, disables it.
                    val len = password?.trim()?.length ?: 0
                    if (len == 4) {
                        applySaveButtonState(true)
                    } else {
                        applySaveButtonState(false)
                    }
                }
            })
        }


        val btnSave = view?.findViewById<Button>(R.id.btn_save)
        btnSave?.setOnClickListener {

            val password = pwdView?.password
            KLog.debug("LiveRoomLockComponent", "passwd length=${password?.length}")
            // Rejects null input or any length other than 4 with a toast before the presenter is
            // called.
            if (password == null || 4 != password.length) {
                ToastUtil.showToast("请输入4位数密码")
                return@setOnClickListener
            }

            // The mode picks which presenter call receives the password.
            if (unlockType == RoomLockUnlockType.Lock) {
                (presenter as LiveRoomLockPresenter).lockUserRoom(
                    password
                )
            } else if (unlockType == RoomLockUnlockType.UnLock) {
                (presenter as LiveRoomLockPresenter).unLockUserRoom(
                    password
                )
            }
        }


        // Lock mode hides the message line and keeps the backdrop transparent. Unlock mode leaves
        // the message view's visibility to the layout and paints a grey backdrop;
        // showPasswordError later makes the message visible.
        if (unlockType == RoomLockUnlockType.Lock) {
            // 加锁
            view?.findViewById<TextView>(R.id.tv_title)?.text = "设置房间密码"
            view?.findViewById<TextView>(R.id.tv_pw_msg)?.text = ""
            view?.findViewById<TextView>(R.id.tv_pw_msg)?.visibility = View.GONE
            btnSave?.text = "保存"

            view?.findViewById<FrameLayout>(R.id.rl_parent)?.setBackgroundColor(resources.getColor(R.color.transparent))

        } else {
            // 解锁
            view?.findViewById<TextView>(R.id.tv_title)?.text = "输入房间密码"
            view?.findViewById<TextView>(R.id.tv_pw_msg)?.text = ""

            btnSave?.text = "提交"

            view?.findViewById<FrameLayout>(R.id.rl_parent)?.setBackgroundColor(Color.parseColor("#999999"))

        }
    }


    override fun showPasswordError(message: String?) {
        // A null message clears the text but still makes the line visible.
        view?.findViewById<TextView>(R.id.tv_pw_msg)?.apply {
            this.text = message ?: ""
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Sets both the enabled flag and the background drawable, so a disabled button looks disabled
     * as well as ignoring taps.
     */
    private fun applySaveButtonState(isEnabled: Boolean) {

        val btnSave = view?.findViewById<Button>(R.id.btn_save)
        val res: Int
        if (isEnabled) {
            btnSave?.isEnabled = true
            res = R.drawable.reader_btn_selector
        } else {
            btnSave?.isEnabled = false
            res = R.drawable.reader_btn_disable
        }
        btnSave?.setBackgroundResource(res)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives every check result, true or false, just after the component stores it.
     */
    interface PasswordJudgeCallback {

        fun onJudgeResult(right: Boolean)
    }

    /**
     * Receives the stored result once the dialog has closed, which is false if no check succeeded.
     */
    interface DismissListener {

        fun onDismiss(right: Boolean)
    }


}
