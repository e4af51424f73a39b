/*
 * Contract for objects that show themselves on a caller-supplied Dialog.
 */
package com.brilano.book.ui.dialog;

import android.app.Dialog;

@SuppressWarnings("unused")
public interface BaseDialog {

    void show(Dialog dialog);

}
