package com.brilano.book.ui.dialog;

public interface OkDialogListener {

    /**
     * OkDialog calls this after the dialog has been cancelled.
     */
    void onOk();

}
