/*
 * Shows a full-screen dialog that cannot be cancelled, whose text links to two protocol documents
 * and asks the user to agree or disagree. The companion's show creates the fragment, sets its
 * close listener and adds it to the activity. onCreateView inflates the layout, and onViewCreated
 * fills in the text and wires the buttons. Each button stores the choice in disagreed before
 * dismissing. onDismiss then reports that flag to the listener and, when it is false, saves the
 * current version through IntrucationComponent.
 */
package com.brilano.book.liveroom.commonpop.intrucation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import base.union.yy.com.liveroom.R
import tv.athena.klog.api.KLog

class IntrucationConfigureComponent : DialogFragment() {

    /**
     * Defaults to false, so a dismissal that passes through neither button is reported as
     * agreement and saves the version.
     */
    private var disagreed: Boolean = false

    fun setDisagreed(isDisagree: Boolean) {
        this.disagreed = isDisagree
    }

    companion object Launcher {
        fun show(act: FragmentActivity, closeIntrucationListener: CloseIntrucationListener) {
            val dialog = IntrucationConfigureComponent()
            dialog.setCloseListener(closeIntrucationListener)
            val transaction = act.supportFragmentManager.beginTransaction()
            transaction.add(dialog, "IntrucationConfigureComponent")
            // The commit succeeds even after the activity has saved its state, at the cost that
            // the dialog may not come back when that state is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the Dialog, or the theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps and cancel are both disabled, and the back key is consumed below, so only
        // the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.CustomeDialogAnimation)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            this.attributes.dimAmount = 0.4f

            // Turns dimming back on after it was cleared above, so the 0.4 dim amount takes effect
            // behind the transparent window.
            setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 15)
        }
        dialog.setOnKeyListener(BackKeyListener)

        return dialog
    }

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(
            dialog: DialogInterface?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            // Returns true for back on both key down and key up, which consumes it. Every other
            // key returns false and gets the default handling.
            return (keyCode == KeyEvent.KEYCODE_BACK)
        }
    }

    private fun buildContentSpannable(context: Context): SpannableString {
        val text: String = resources.getString(R.string.intrucation_configure_text)

        // The resource string must contain this phrase. If it does not, indexOf gives -1, the end
        // becomes 5, and setSpan throws on the negative start.
        val userProtcoalStart = text.indexOf("《用户协议》", startIndex = 0, ignoreCase = false)

        // The end is exclusive. For example, a phrase found at index 3 gives an end of 9, because
        // the bracketed phrase is six characters long.
        val userProtocalEnd = userProtcoalStart + "《用户协议》".length

        val privateProtcoalStart = text.indexOf("《隐私政策》", startIndex = 0, ignoreCase = false)

        val privateProtocalEnd = privateProtcoalStart + "《隐私政策》".length

        KLog.info("IntrucationConfigureComponent", "onViewCreated  userStart= " + userProtcoalStart + "  userEnd = " + userProtocalEnd + "  privateStat=" + privateProtcoalStart + "  privateEnd= " + privateProtocalEnd)

        val style = SpannableString(text)

        // Each span gets the int code of its ProtocolType, 0 for the user protocol and 1 for the
        // privacy one.
        style.setSpan(ProtocolClickSpan(context, ProtocolType.UserProtocol.type), userProtcoalStart, userProtocalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ProtocolClickSpan(context, ProtocolType.PrivateProtocol.type), privateProtcoalStart, privateProtocalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return style
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local copy lets Kotlin smart-cast the context to non-null for buildContentSpannable.
        val context = context
        if (context != null) {
            this.view?.findViewById<TextView>(R.id.content_tv)?.let {
                it.text = buildContentSpannable(context)
            }
            this.view?.findViewById<TextView>(R.id.content_tv)?.let {
                val movementMethod = LinkMovementMethod.getInstance()
                // Without LinkMovementMethod, the clickable spans in the text get no taps.
                it.movementMethod = movementMethod
            }
        }
        this.view?.findViewById<TextView>(R.id.disagreen_tv)?.let {
            it.text = "仍不同意"
        }
        this.view?.findViewById<TextView>(R.id.disagreen_tv)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The flag must be set before dismissing, because onDismiss reads it to decide
                    // what to report and whether to save.
                    setDisagreed(true)
                    dismissAllowingStateLoss()
                }
            })
        }
        this.view?.findViewById<TextView>(R.id.agreen_tv)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setDisagreed(false)
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private var closeListener: CloseIntrucationListener? = null

    fun setCloseListener(listener: CloseIntrucationListener?) {
        this.closeListener = listener
    }
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The listener is told first. The version is saved below only on agreement.
        closeListener?.onCloseIntrucationListener(disagreed)

        if (!disagreed) {
            IntrucationComponent.saveCurrentVersion()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(R.layout.intrucation_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
