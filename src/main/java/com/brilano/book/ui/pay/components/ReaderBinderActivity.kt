/*
 * Runs a screen that binds a phone number to the account using an SMS code. Tapping the code
 * button validates the number, starts a 60-second countdown on that button and asks the presenter
 * for a code. The two text watchers enable the submit button only while both fields hold text.
 * Submitting checks the inputs and the login state, then hands the number and code to the
 * presenter, whose replies arrive through onCodeSent and onBindResult. The countdown subscription
 * in disposable and the view cache are shared by all of these handlers.
 */
package com.brilano.book.ui.pay.components

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.NavigationUtils
import com.brilano.book.R
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.phone.PhoneNumberValidator
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.pay.presenter.ReaderBinderPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LoginBindPhoneUseCase
import java.util.HashMap
import java.util.concurrent.TimeUnit

@Route(path = "/Binder/BinderPhone")
class ReaderBinderActivity : BaseFragmentActivity() {

    protected fun createBinderPresenter() = ReaderBinderPresenter()

    /**
     * Length of the resend countdown in seconds; the interval handler also derives each label
     * value from it.
     */
    private val countdownSeconds = 60
    /**
     * Holds the running countdown subscription so that a new request, a failed send, the end of
     * the countdown or onDestroy can stop it.
     */
    var disposable: Disposable? = null

    private fun cancelCountdown() {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindViews = getCachedView(R.id.get_code_tv)
        (bindViews as TextView?)?.setOnClickListener {
            // The text is trimmed here for validation, but requestCode reads the field again
            // without trimming.
            val phoneString = (getCachedView(R.id.phone_et) as EditText?)?.text.toString().trim()
            if (validatePhone(phoneString)) {
                // Stops any countdown that is still running so that two intervals never update the
                // same label.
                cancelCountdown()
                (getCachedView(R.id.get_code_tv) as TextView?)?.text = "$countdownSeconds s之后重新获取"
                (getCachedView(R.id.get_code_tv) as TextView?)?.setBackgroundResource(R.drawable.shape_unclickable_corner_bg)

                // The countdown starts at once and does not wait for the send result; onCodeSent
                // resets it if the send fails.
                requestCode()
                // Ticks once per second on the UI thread to update the countdown label
                disposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                    .subscribeOn(ThreadExecutor.UITHREAD.getScheduler())
                    .subscribe(Consumer {
                        KLog.debug(TAG, "t=$it")
                        // interval emits 0 after the first second, so dt is 59 on the first tick
                        // and 1 when it is 58.
                        val dt = countdownSeconds - it - 1
                        // When it reaches 59, about 60 seconds after the tap, dt becomes 0 and the
                        // button returns to its clickable style and text.
                        if (dt <= 0) {
                            cancelCountdown()
                            (getCachedView(R.id.get_code_tv) as TextView?)?.setBackgroundResource(R.drawable.yellow_button_bg_selector)
                            (getCachedView(R.id.get_code_tv) as TextView?)?.text = "获取验证码"
                        } else {
                            (getCachedView(R.id.get_code_tv) as TextView?)?.text = "$dt s之后重新获取"
                        }
                    }, Consumer<Throwable> { throwable ->
                        KLog.info(TAG, "ReaderBinderActivity: error !", throwable)
                    })
            } else {
                ToastUtil.show("请输入正确的手机号")
            }
        }
        (getCachedView(R.id.phone_et) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val codeLength = (getCachedView(R.id.code_et) as EditText?)?.text?.length ?: 0
                val phoneLength = s.length
                // Either field being empty disables submit, so each watcher reads the other
                // field's length to decide.
                if (codeLength == 0 || phoneLength == 0) {
                    setSubmitState(false)
                } else {
                    setSubmitState(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        (getCachedView(R.id.code_et) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // When s is null, codeLength is null, which does not equal 0, so submit then
                // depends on the phone length alone.
                val codeLength = s?.length
                val phoneLength = (getCachedView(R.id.phone_et) as EditText?)?.text?.length ?: 0
                if (codeLength == 0 || phoneLength == 0) {
                    setSubmitState(false)
                } else {
                    setSubmitState(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Changes both the style and the click listener, so a disabled button does nothing when
     * tapped, not just looks inactive.
     */
    private fun setSubmitState(state: Boolean) {
        if (state) {
            (getCachedView(R.id.submit_btn) as TextView?)?.setBackgroundResource(R.drawable.yellow_button_bg_selector)
            (getCachedView(R.id.submit_btn) as TextView?)?.setOnClickListener {
                submitBinding()
            }
        } else {
            (getCachedView(R.id.submit_btn) as TextView?)?.setBackgroundResource(R.drawable.shape_unclickable_corner_bg)
            (getCachedView(R.id.submit_btn) as TextView?)?.setOnClickListener(null)
        }
    }


    /**
     * The base class keeps the presenter this returns, and the later casts to
     * ReaderBinderPresenter depend on that type.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return createBinderPresenter()
    }

    /**
     * Sends the untrimmed field text, so leading or trailing spaces accepted by the click handler
     * still reach getSms.
     */
    fun requestCode() {
        val phoneString = (getCachedView(R.id.phone_et) as EditText?)?.text.toString()
        (presenter as ReaderBinderPresenter?)?.getSms(phoneString)
    }

    /**
     * A null response is ignored, so the countdown keeps running.
     */
    fun onCodeSent(resp: LoginBindPhoneUseCase.BindPhoneResp?) {
        // A failed send stops the countdown and resets the code button, so the user can ask again.
        resp?.let {
            if (it.isSuccess) {
                ToastUtil.show("验证码已发送")
            } else {
                cancelCountdown()
                (getCachedView(R.id.get_code_tv) as TextView?)?.setBackgroundResource(R.drawable.yellow_button_bg_selector)
                (getCachedView(R.id.get_code_tv) as TextView?)?.text = "获取验证码"
                ToastUtil.show("获取验证码失败")
            }
        }
    }

    /**
     * Checks run in order: phone format, then an empty code, then login state, and each failure
     * returns before the presenter is called.
     */
    private fun submitBinding() {
        val phoneString = (getCachedView(R.id.phone_et) as EditText?)?.text.toString()
        val codeString = (getCachedView(R.id.code_et) as EditText?)?.text.toString()

        if (!validatePhone(phoneString)) {
            ToastUtil.show("请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(codeString)) {
            ToastUtil.show("手机验证码不能为空")
            return
        }
        // A user who is not logged in is sent to the login screen, and the entered values are not
        // submitted.
        val isLogged = AuthService.isUserLoggedIn
        if (!isLogged) {
            NavigationUtils.startLoginActivity(this)
            return
        }
        (presenter as ReaderBinderPresenter?)?.binderMobile(phoneString, codeString)
    }

    fun onBindResult(resp: LoginBindPhoneUseCase.BindPhoneResp?) {
        if (resp != null) {
            if (resp.isSuccess) {
                // Marks the user as verified before the activity closes.
                VerifyResultUseCase.setVerified(true)
                ToastUtil.show("绑定成功")

                finish()
            } else {
                // Shows the server message when there is one, with a fixed failure text as the
                // fallback.
                ToastUtil.show(resp.msg ?: "绑定失败")
            }
        }
    }

    /**
     * Created lazily on the first lookup and maps view ids to views found in this activity.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a view by id once and caches it for later calls
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id whose view was not found is searched again on
        // the next call.
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById(id)
            viewCache?.put(id, v)
        }

        return v
    }

    override fun getLayoutResId() = R.layout.activity_bind_phone

    /**
     * Builds a new validator on every call.
     */
    private fun validatePhone(phoneNumber: String) = PhoneNumberValidator.create(this).isValidNumber(phoneNumber)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that its ticks do not touch views after the activity is
        // destroyed.
        cancelCountdown()
    }

    companion object {
        private const val TAG = "ReaderBinderActivity"
    }
}
