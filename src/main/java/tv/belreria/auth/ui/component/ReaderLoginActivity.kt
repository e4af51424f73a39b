/*
 * Runs a login screen that offers phone number plus SMS code login, a one-key login started from
 * the launch intent, and WeChat login, all carried out by a ReaderLoginPresenter. The activity
 * reads its two fields and checkbox and passes the values to that presenter; it also enables the
 * send-SMS and login buttons from what the presenter reports about the input. Public methods let
 * other code drive the send-SMS button's text, colour and enabled state, move focus to the code
 * field, and show or hide a loading dialog. The dialog state in loadingDialog is shared by
 * showLoadingDialog, dismissLoading and a countdown that closes the dialog by itself. Two tappable
 * spans in the agreement text open the user or privacy agreement page through ARouter.
 */
package tv.belreria.auth.ui.component

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.widget.RotateImageView
import com.brilano.book.utils.DebouncedClickListener
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.NetworkUtils
import com.brilano.book.utils.StringUtils
import com.brilano.book.utils.TypefaceLoader

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.R
import tv.belreria.auth.ui.presenter.ReaderLoginPresenter

@Route(path = "/Login/LoginActivity")
class ReaderLoginActivity : BaseFragmentActivity() {
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoading and by both end
     * callbacks of the countdown, so the next show builds a fresh DialogManager.
     */
    private var loadingDialog: DialogManager? = null
    /**
     * Holds the auto-dismiss interval subscription; it is disposed before each restart and again
     * in onDestroy.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Nullable and only ever compared with == true, so a null value acts like false: the back icon
     * is hidden and back presses are intercepted.
     */
    private var closeEnabled: Boolean? = true
    /**
     * Both protocol listeners have the same body, so the page they open depends only on
     * isUserProtocol, which initProtocolText sets to true for this one before it is attached to a
     * span.
     */
    private var userProtocolListener: ProtocolClickListener? = object : ProtocolClickListener() {
        override fun onClick(v: View?) {
            // The base onClick only logs protocolText.
            super.onClick(v)
            if (isUserProtocol) {
                openUserProtocol()
            } else {
                openPrivacyProtocol()
            }
        }
    }

    /**
     * initProtocolText sets isUserProtocol to false on this listener, so its span opens the
     * privacy page.
     */
    private var privacyProtocolListener: ProtocolClickListener? = object : ProtocolClickListener() {
        override fun onClick(v: View?) {
            super.onClick(v)
            if (isUserProtocol) {
                openUserProtocol()
            } else {
                openPrivacyProtocol()
            }
        }
    }

    companion object {
    }

    /**
     * Other methods cast presenter to ReaderLoginPresenter, so this must return that type; the
     * hard cast in onCreate would throw and the safe casts would quietly skip their calls.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_reader_login_activity
    }

    protected fun newPresenter(): ReaderLoginPresenter {
        return ReaderLoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views and listeners are wired before the extras are read, so the back icon exists when
        // its visibility is set below.
        initViews()
        // Defaults to true when the extras lack the key; if the intent has no extras at all the
        // result is null, which hides the back icon.
        closeEnabled = intent?.extras?.getBoolean("WITH_CLOSENABLE", true)
        // Same pattern: a missing key gives true and starts one-key login, but missing extras give
        // null and skip it.
        val oneKeyLogin = intent?.extras?.getBoolean("ONE_KEY_LOGIN", true)
        KLog.i("ReaderLoginActivity", "oneKeyLogin=${oneKeyLogin}")
        // This uses a hard cast, so a presenter of another type throws here instead of being
        // skipped.
        if (oneKeyLogin == true) {
            (presenter as ReaderLoginPresenter).loginByOneKey()
        }
        findViewById<ImageView>(R.id.iv_back)?.let {
            if (closeEnabled == true) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            })
        }
        // Tapping anywhere on the row flips the checkbox, so the user need not hit the small box
        // itself.
        findViewById<LinearLayout>(R.id.ll_check_protocol)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    findViewById<CheckBox>(R.id.cb_protocol)?.let { cb ->
                        var checked = cb.isChecked
                        checked = !checked
                        findViewById<CheckBox>(R.id.cb_protocol)?.let { x ->
                            x.isChecked = checked
                        }
                    }
                }
            })
        }
        findViewById<EditText>(R.id.et_login_phone)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // The send-SMS button follows phone validity through the presenter; typing an
                    // invalid number disables it again.
                    val isValid = StringUtils.isPhoneNumber(p0?.toString())
                    (presenter as? ReaderLoginPresenter)?.setBtnSendSmsEnable(isValid)
                    val smsStr = findViewById<EditText>(R.id.et_login_phone_sms)?.text
                    // The login button is only re-checked here when a code has been entered; with
                    // an empty code field it keeps its last state.
                    if (!smsStr.isNullOrBlank()) {
                        updateLoginButton()
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }
            })
        }
        // Every edit of the code field re-checks whether login may be enabled.
        findViewById<EditText>(R.id.et_login_phone_sms)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    updateLoginButton()
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }
            })
        }
        // Clicks are debounced with a window of 500 passed to DebouncedClickListener; login is
        // only attempted with the agreement box checked, otherwise a toast is shown and nothing is
        // sent.
        findViewById<Button>(R.id.btn_login_phone)?.let {
            it.setOnClickListener(object :
                DebouncedClickListener(500) {
                override fun onDebouncedClick(v: View) {
                    val isChecked = findViewById<CheckBox>(R.id.cb_protocol)?.isChecked

                    if (isChecked == true) {
                        (presenter as? ReaderLoginPresenter)?.let { it1 ->
                            val phone = findViewById<EditText>(R.id.et_login_phone)?.text?.toString()
                            // Either value may be null if its view is missing; the presenter
                            // receives them unchanged.
                            val code =
                                findViewById<EditText>(R.id.et_login_phone_sms)?.text?.toString()
                            it1.loginPhone(phone, code)
                        }
                    } else {
                        ToastUtil.show("请先同意《用户协议及隐私协议》")
                    }
                }
            })
        }
        // Sending a code is not gated by the agreement checkbox, unlike the two login paths.
        findViewById<Button>(R.id.btn_get_sms)?.let {
            it.setOnClickListener(object :
                DebouncedClickListener(500) {
                override fun onDebouncedClick(v: View) {
                    (presenter as? ReaderLoginPresenter)?.let { it1 ->
                        val phone = findViewById<EditText>(R.id.et_login_phone)?.text?.toString()
                        it1.sendSmsCode(phone)
                    }

                }
            })
        }
        // WeChat login uses the same agreement gate but a plain, non-debounced listener.
        findViewById<ImageView>(R.id.iv_login_wechat)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val isChecked = findViewById<CheckBox>(R.id.cb_protocol)?.isChecked
                    if (isChecked == true) {
                        (presenter as? ReaderLoginPresenter)?.loginByWechat()

                    } else {
                        ToastUtil.show("请先同意《用户协议及隐私协议》")
                    }
                }
            })
        }
        // A font that fails to load is only logged; the fields keep their default typeface and
        // setup carries on.
        try {
            val mTypeface: Typeface = TypefaceLoader.loadLatoBlack(this)
            findViewById<EditText>(R.id.et_login_phone)?.let {
                it.typeface = mTypeface
            }
            findViewById<EditText>(R.id.et_login_phone_sms)?.let {
                it.typeface = mTypeface
            }
        } catch (e: Exception) {
            KLog.e("ReaderLoginActivity", "error set typeface=${e.message}")
        }

        initProtocolText()

        // Starting state: send-SMS disabled until a valid number is typed, agreement unchecked,
        // and the login button worked out from the still-empty fields.
        findViewById<Button>(R.id.btn_get_sms)?.let {
            it.isEnabled = false
        }
        findViewById<CheckBox>(R.id.cb_protocol)?.let {
            it.isChecked = false
        }
        updateLoginButton()

        // The WeChat row is always made visible here.
        findViewById<LinearLayout>(R.id.ll_wechat_login)?.let {
            it.visibility = View.VISIBLE
        }
    }

    private fun initProtocolText() {
        // The view is a Button used for styled text; LinkMovementMethod is needed for the
        // ClickableSpans inside it to receive taps.
        findViewById<Button>(R.id.btn_protocol)?.let { textView ->
            textView.movementMethod = LinkMovementMethod.getInstance()

            val protocolText = getString(R.string.protocol_entry)
            val userProtocol = getString(R.string.protocol_user)
            val privateProtocol = getString(R.string.protocol_private)
            val protocolSpan = textView.resources.getColor(R.color.protocol_span)

            // A transparent highlight keeps the tapped span from flashing a background colour.
            textView.highlightColor = textView.resources.getColor(R.color.transparent)
            val spannableStringBuilder = SpannableStringBuilder(protocolText)
            val userProtocolStartIndex = protocolText.indexOf(userProtocol)
            if (userProtocolStartIndex != -1) {
                val userProtocolEndIndex = userProtocolStartIndex + userProtocol.length
                val span = protocolSpan
                // The local copy lets Kotlin smart-cast the mutable nullable property to non-null.
                val userProtocolListener = userProtocolListener
                if (userProtocolListener != null) {
                    userProtocolListener.isUserProtocol = true
                    userProtocolListener.protocolText = userProtocol
                }

                val clickableSpan = ProtocolClickableSpan(
                    text = userProtocol,
                    textColor = span,
                    underlineEnabled = false,
                    listener = userProtocolListener
                )
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable
                // range.
                spannableStringBuilder.setSpan(
                    clickableSpan,
                    userProtocolStartIndex,
                    userProtocolEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Same search and span setup for the privacy phrase, with isUserProtocol set to false.
            val privateProtocolStartIndex = protocolText.indexOf(privateProtocol)
            if (privateProtocolStartIndex != -1) {
                val privateProtocolEndIndex = privateProtocolStartIndex + privateProtocol.length
                val span = protocolSpan
                val privacyProtocolListener = privacyProtocolListener
                if (privacyProtocolListener != null) {
                    privacyProtocolListener.isUserProtocol = false
                    privacyProtocolListener.protocolText = privateProtocol
                }
                val clickableSpan = ProtocolClickableSpan(
                    text = privateProtocol,
                    textColor = span,
                    underlineEnabled = false,
                    listener = privacyProtocolListener
                )
                spannableStringBuilder.setSpan(
                    clickableSpan,
                    privateProtocolStartIndex,
                    privateProtocolEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The styled builder replaces the plain text only after both spans are in place.
            textView.text = spannableStringBuilder
        }
    }

    /**
     * Uses the online page when a network is available and the copy bundled in assets otherwise.
     */
    private fun openUserProtocol() {
        val userUrl = if (NetworkUtils.isNetworkAvailable()) {
            "http://protocol.example/protocolMNO.html"
        } else {
            "file:///android_asset/protocol/protocolMNO.html"
        }
        if (!TextUtils.isEmpty(userUrl)) {
            // Opens the web page route and passes the chosen address under the extra_web_url key.
            ARouter.getInstance()
                .build("/Web/WebActPage")
                .with(Bundle().apply {
                    putString("extra_web_url", userUrl)
                })
                .navigation()
        }
    }

    private fun openPrivacyProtocol() {
        val privacyUrl = if (NetworkUtils.isNetworkAvailable()) {
            "http://protocol.example/privacyProtocolMNO.html"
        } else {
            "file:///android_asset/protocol/privacyProtocolMNO.html"
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            ARouter.getInstance()
                .build("/Web/WebActPage")
                .with(Bundle().apply {
                    putString("extra_web_url", privacyUrl)
                })
                .navigation()
        }
    }

    /**
     * While disabled, the text only shows the remaining seconds for time 1 to 60: time 45 formats
     * get_sms_count_time with 45, but the default 0 leaves the old text while still greying and
     * disabling the button. When enabled, the text resets to get_sms_again.
     */
    fun updateCountdown(time: Long = 0, enabled: Boolean = false) {
        if (!enabled) {
            if (time in 1..60) {
                findViewById<Button>(R.id.btn_get_sms)?.let {
                    it.text = getString(R.string.get_sms_count_time, time)
                }
            }
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.setTextColor(resources.getColor(R.color.get_sms_disable_color))
            }
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.isEnabled = false
            }
        } else {
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.setTextColor(resources.getColor(R.color.get_sms_enable_color))
            }
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.text = getString(R.string.get_sms_again)
            }
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.isEnabled = true
            }
        }
    }

    /**
     * Changes only the enabled state and colour; unlike updateCountdown it never touches the
     * button text.
     */
    fun setGetSmsEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.btn_get_sms)?.let {
            it.isEnabled = enabled
        }
        if (enabled) {
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.setTextColor(resources.getColor(R.color.get_sms_enable_color))
            }
        } else {
            findViewById<Button>(R.id.btn_get_sms)?.let {
                it.setTextColor(resources.getColor(R.color.get_sms_disable_color))
            }
        }
    }

    fun focusSmsInput() {
        findViewById<EditText>(R.id.et_login_phone_sms)?.requestFocus()
    }

    /**
     * A null message falls back to the default text in showLoadingDialog.
     */
    fun showLoading(message: String? = null) {
        showLoadingDialog(message)
    }

    fun dismissLoading() {
        // Clearing the field makes the next showLoading build a new dialog.
        loadingDialog?.dismissDialog()
        loadingDialog = null
    }

    private fun showLoadingDialog(message: String?) {
        // An open dialog is reused, so repeated calls update its message instead of stacking
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = DialogManager(this)
        }
        loadingDialog?.showLoadingDialog(message ?: "登录中...", false)
        loadingDialog?.dialog?.let { dialog ->
            val loadingImg: RotateImageView? = dialog.findViewById(R.id.state_img)
            // The spinner is started on the dialog's state_img view, if the dialog layout has one.
            loadingImg?.startAnim()
        }
        // Every show restarts the auto-dismiss countdown.
        startCountdown()
    }

    // Dismisses the loading dialog once the 15 second interval completes or fails.
    private fun startCountdown() {
        // Disposing the old subscription first keeps repeated shows from leaving several timers
        // that each dismiss the dialog.
        DisposableUtils.dispose(countdownDisposable)
        // Emits 15 values, 0 to 14, the first at once and then one per second, so completion comes
        // 14 seconds after the start; results are observed on the UI scheduler so dialog calls run
        // there.
        countdownDisposable = Flowable.intervalRange(0, 15, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(ThreadExecutor.IO.getScheduler())
            .observeOn(ThreadExecutor.UITHREAD.getScheduler())
            .subscribe(TickConsumer,
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        KLog.e("ReaderLoginActivity", "delayToDismissDialog e=${t.message}")
                        // The error path does the same cleanup as completion, so the dialog is
                        // never left open by a failed timer.
                        loadingDialog?.dismissDialog()
                        loadingDialog = null
                    }
                },
                object : Action {
                    override fun run() {
                        KLog.i("ReaderLoginActivity", "delayToDismissDialog end")
                        loadingDialog?.dismissDialog()
                        loadingDialog = null
                    }
                })
    }

    private fun updateLoginButton() {
        // With no ReaderLoginPresenter the result is null, and the comparison below turns that
        // into a disabled button.
        val enabled = (presenter as? ReaderLoginPresenter)?.let {
            val phone = findViewById<EditText>(R.id.et_login_phone)?.text?.toString()
            val code = findViewById<EditText>(R.id.et_login_phone_sms)?.text?.toString()
            it.verifyInputCanLogin(phone, code)
        }
        findViewById<Button>(R.id.btn_login_phone)?.isEnabled = enabled == true
    }

    /**
     * Disposing the timer stops its callbacks from touching the dialog after destruction;
     * dismissLoading then closes any dialog still showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        privacyProtocolListener = null
        userProtocolListener = null
        DisposableUtils.dispose(countdownDisposable)
        dismissLoading()
    }

    override fun shouldInterceptBackPress(): Boolean {
        // When closing is not allowed it returns true so back presses are intercepted, which
        // matches the hidden back icon.
        return if (closeEnabled == true) {
            super.shouldInterceptBackPress()
        } else {
            true
        }
    }

    /**
     * Open so the two anonymous listeners can override onClick and add navigation on top of this
     * logging.
     */
    open class ProtocolClickListener : View.OnClickListener {
        /**
         * Both fields start with these defaults and are overwritten in initProtocolText before the
         * listener is attached to a span.
         */
        var isUserProtocol: Boolean = true
        var protocolText: String = ""

        override fun onClick(p0: View?) {
            KLog.i("ReaderLoginActivity", "protocolText=${protocolText}")
        }
    }

    // Interval ticks need no handling.
    private object TickConsumer : Consumer<Long> {
        /**
         * The tick values are ignored; only the error and completion callbacks of the countdown
         * act on the dialog.
         */
        override fun accept(t: Long) {
        }
    }
}
