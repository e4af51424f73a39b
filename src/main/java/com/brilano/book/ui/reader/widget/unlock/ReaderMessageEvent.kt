/*
 * Shows the chapter-unlocked prompt in a full-width, centered, non-cancelable dialog and reports
 * each step to HiidoReporter2 under event id 10807. Every report is tagged with the cause passed
 * to the constructor. Showing reports 0004, the buy VIP button reports 0005 and opens the VIP web
 * page, the continue button reports 0006 and dismisses, and any dismissal reports 0007.
 */
package com.brilano.book.ui.reader.widget.unlock

import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.brilano.book.NavigationUtils
import com.brilano.book.R
import com.brilano.book.config.H5Urls
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.dialog.BaseDialog
import tv.athena.util.common.ScreenUtils

class ReaderMessageEvent(private val cause: Int) : BaseDialog {
    /**
     * Built once per dialog, so all four reports carry the same key1 value; with cause 3, each
     * report sends key1 = 3.
     */
    val params = mapOf("key1" to cause)

    override fun show(dialog: Dialog?) {
        dialog?.let { d ->
            d.window?.let { window ->
                d.setCancelable(false)
                d.setCanceledOnTouchOutside(false)
                d.show()

                //对话框居中
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.DialogAnimationDownInDownOut)

                //背景宽度适配屏幕
                val layoutParams = window.attributes

                layoutParams.width = ScreenUtils.getScreenWidth()
                window.attributes = layoutParams

                window.setContentView(R.layout.layout_dialog_chapter_unlocked)
                window.findViewById<Button>(R.id.locked_dialog_continue_button).setOnClickListener {
                    HiidoReporter2.reportEventWithProperties(
                        "10807",
                        "0006",
                        params
                    )
                    d.dismiss()
                }
                // Buying VIP leaves the dialog open, so this path by itself sends no 0007 report.
                window.findViewById<Button>(R.id.locked_dialog_buy_vip_button).setOnClickListener {
                    HiidoReporter2.reportEventWithProperties(
                        "10807",
                        "0005",
                        params
                    )
                    NavigationUtils.openWebPage(H5Urls.vipUrl)
                }
                window.findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
                    d.dismiss()
                }
            }
        }

        // Continue and the close icon both dismiss, so either one leads to a 0007 report after its
        // own click handling.
        dialog?.setOnDismissListener {
            HiidoReporter2.reportEventWithProperties(
                "10807",
                "0007",
                params
            )
        }

        // Runs even when dialog or its window is null, so 0004 is reported whether or not anything
        // appeared.
        HiidoReporter2.reportEventWithProperties(
            "10807",
            "0004",
            params
        )
    }
}
