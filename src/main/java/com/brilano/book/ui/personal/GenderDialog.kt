/*
 * A gender picker dialog with two options and a cancel button, anchored to the bottom of the
 * screen. show() first displays the given Dialog, then sets its window to full screen width with a
 * slide animation and the three-item layout. Each button gets a listener that holds that Dialog
 * and this GenderDialog. The first two buttons report index 0 or 1 through OnItemClick, and all
 * three dismiss the dialog. If the Dialog or its window is null, nothing is shown.
 */
package com.brilano.book.ui.personal

import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import com.brilano.book.R
import com.brilano.book.ui.dialog.BaseDialog
import tv.athena.util.common.ScreenUtils

class GenderDialog : BaseDialog {

  var listener: OnItemClick? = null
    private set

  constructor(listener: OnItemClick) : super() {
    this.listener = listener
  }

  override fun show(dialog: Dialog?) {
    dialog?.apply dialogScope@{
      window?.apply {

        show()

        setGravity(Gravity.BOTTOM)
        setWindowAnimations(R.style.DialogAnimationDownInDownOut)
        val lp = this.attributes

        lp.width = ScreenUtils.getScreenWidth()
        attributes = lp

        // The content view must be set before the lookups below, because they search this layout.
        setContentView(R.layout.layout_dialog_three_items)

        findViewById<TextView>(R.id.tv_one).setOnClickListener(GenderOneClickListener(this@dialogScope, this@GenderDialog, this@dialogScope))

        findViewById<TextView>(R.id.tv_tow).setOnClickListener(GenderTwoClickListener(this@dialogScope, this@GenderDialog, this@dialogScope))

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(GenderCancelClickListener(this@dialogScope, this@GenderDialog, this@dialogScope))

      }
    }
  }

  interface OnItemClick {
    fun onItemClick(position: Int)
  }
}
