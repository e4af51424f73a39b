/*
 * Shows a message with cancel and OK buttons inside a dialog supplied by the caller. show makes
 * that dialog non-cancelable, sets the layout, stretches the window to screen width and dims what
 * lies behind it. Each button then dismisses the dialog, runs its own callback and clears both
 * callbacks.
 */
package com.brilano.book.ui.base

import android.app.Dialog
import android.widget.TextView
import com.read.base.R
import com.brilano.book.ui.dialog.BaseDialog
import tv.athena.util.common.ScreenUtils

class MessageDialog : BaseDialog {
    private var message: String? = null
    private var okText: String? = null
    private var cancelText: String? = null
    private var okCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    /**
     * Nothing here changes this, so back presses and outside taps never dismiss the dialog; only
     * the two buttons do.
     */
    private var cancelable = false

    constructor(message: String?, okText: String?, cancelText: String?, okCallback: (() -> Unit)?, cancelCallback: (() -> Unit)?) {
        this.message = message
        this.okText = okText
        this.cancelText = cancelText
        this.okCallback = okCallback
        this.cancelCallback = cancelCallback
    }

    override fun show(dialog: Dialog?) {

        // The dialog must be non-null, or this line throws.
        dialog!!.setCancelable(cancelable)
        dialog.show()
        val window = dialog.window!!
        window.setContentView(R.layout.layout_dialog_message_ok_cancel)

        val layoutParams = window.attributes
        layoutParams.width = ScreenUtils.getScreenWidth()
        // The content behind the dialog is dimmed to 40%.
        layoutParams.dimAmount = 0.4f
        window.attributes = layoutParams

        window.findViewById<TextView>(R.id.tv_message).text = message

        window.findViewById<TextView>(R.id.btn_cancel).run {
            text = cancelText
            setOnClickListener {
                dialog.dismiss()
                cancelCallback?.invoke()
                // Both callbacks are cleared after either button, so the caller's lambdas are
                // released once a choice is made.
                this@MessageDialog.clearCallbacks()
            }
        }


        window.findViewById<TextView>(R.id.btn_ok).run {
            text = okText
            setOnClickListener {
                dialog.dismiss()
                okCallback?.invoke()
                this@MessageDialog.clearCallbacks()
            }
        }

    }

    private fun clearCallbacks() {
        cancelCallback = null
        okCallback = null
    }
}
