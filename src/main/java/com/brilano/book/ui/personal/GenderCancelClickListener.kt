/*
 * Click handler for the cancel option: it dismisses the dialog and reports no choice.
 */
package com.brilano.book.ui.personal

import android.app.Dialog
import android.view.View

internal class GenderCancelClickListener constructor(private val dialog: Dialog, private val genderDialog: GenderDialog, private val Dialog: Dialog) : View.OnClickListener {

  override fun onClick(v: View?) {
    Dialog.dismiss()
  }
}
