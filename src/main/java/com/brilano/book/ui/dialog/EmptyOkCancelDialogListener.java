/*
 * OkCancelDialogListener whose onOk and onCancel both do nothing, usable wherever a listener is
 * required but no reaction is wanted.
 */
package com.brilano.book.ui.dialog;

@SuppressWarnings({"unused", "EmptyMethod"})
public class EmptyOkCancelDialogListener implements OkCancelDialogListener {

    @Override
    public void onOk() {
        // empty
    }

    @Override
    public void onCancel() {
        // empty
    }

}
