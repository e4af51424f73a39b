/*
 * Single-method callback, with no arguments, for a cancel action.
 */
package com.brilano.book.ui.dialog;

public interface CancelDialogListener {

    void onCancel();

}
