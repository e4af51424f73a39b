/*
 * Click handler for the first gender option: it reports index 0 to the GenderDialog's OnItemClick,
 * if one is set, then dismisses the dialog.
 */
package com.brilano.book.ui.personal

import android.app.Dialog
import android.view.View

internal class GenderOneClickListener constructor(private val dialog: Dialog, private val genderDialog: GenderDialog, private val Dialog: Dialog) : View.OnClickListener {

  override fun onClick(v: View) {
    genderDialog.listener?.onItemClick(0)
    dialog.dismiss()
  }
}
