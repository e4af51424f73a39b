package com.brilano.book.ui.base;

import android.content.Context;

import com.brilano.book.ui.dialog.CancelDialogListener;
import com.brilano.book.ui.dialog.OkDialogListener;

/**
 * The voice rooms' confirm and notice dialogs, shown through a DialogManager of the given context.
 */
public class DialogBuilder {

    private final DialogManager dialogManager;

    public DialogBuilder(Context context) {
        dialogManager = new DialogManager(context);
    }

    /** Two buttons; one given no text keeps its plain word. */
    public void show(String title, String message, String cancelText, String okText, boolean cancelOutside,
                     CancelDialogListener cancelListener, OkDialogListener okListener) {
        dialogManager.showConfirmDialog(title, message, cancelText, okText, cancelOutside, cancelListener, okListener);
    }

    /** One button. */
    public void show(String title, String message, String okText, boolean cancelOutside, OkDialogListener okListener) {
        dialogManager.showTitleDialog(title, message, null, okText, cancelOutside, null, okListener);
    }

    public void showSingleButton(String title, String message, String okText, boolean cancelOutside, OkDialogListener okListener) {
        show(title, message, okText, cancelOutside, okListener);
    }
}
