/*
 * Shows a bottom-anchored, full-width dialog with take-photo, local-photo and cancel buttons. The
 * two click listeners are supplied at construction. `show()` configures the window of the `Dialog`
 * it is given and inflates the content. Each photo button first dismisses the dialog and then
 * forwards the click to its listener. Cancel only dismisses.
 */
package com.brilano.book.ui.personal

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.brilano.book.R
import com.brilano.book.ui.dialog.BaseDialog
import tv.athena.util.common.ScreenUtils

class AvatarChooseDialog : BaseDialog{
    private val takePhotoListener : View.OnClickListener
    private val localPhotoListener : View.OnClickListener

    constructor(takePhotoClickListener: View.OnClickListener,
                localPhotoClickListener : View.OnClickListener) {
        this.takePhotoListener = takePhotoClickListener
        this.localPhotoListener = localPhotoClickListener
    }

    /**
     * Does nothing unless both the dialog and its window are non-null. Window attributes and
     * content are applied after `dialog.show()`.
     */
    override fun show(dialog: Dialog?) {
        if (dialog != null) {
            val window = dialog.window
            if (null != window) {
                dialog.show()
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.DialogAnimationDownInDownOut)
                val lp = window.attributes
                // Overrides the width with the full screen width, so the bottom sheet spans edge
                // to edge.
                lp.width = ScreenUtils.getScreenWidth()
                window.attributes = lp
                window.setContentView(R.layout.dialog_choose_avatar)

                dialog.findViewById<Button>(R.id.btn_local_photo).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog.dismiss()

                        // Passes the button it looked up again, rather than the `v` argument, to
                        // the local-photo listener after dismissing.
                        localPhotoListener.onClick(dialog.findViewById<Button>(R.id.btn_local_photo))
                    }
                })
                // Unlike the other two buttons, this one forwards the clicked view `it` straight
                // to the take-photo listener.
                dialog.findViewById<Button>(R.id.btn_take_photo).setOnClickListener {
                    dialog.dismiss()
                    takePhotoListener.onClick(it)
                }
                // Cancel dismisses without notifying either listener.
                dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
            }
        }
    }

}
