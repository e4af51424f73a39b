package com.brilano.book.ui.dialog;

public interface OkCancelDialogListener {

    /**
     * OkCancelDialog calls this after the dialog is already dismissed.
     */
    void onOk();

    /**
     * OkCancelDialog calls this after the dialog is already dismissed.
     */
    void onCancel();

}
