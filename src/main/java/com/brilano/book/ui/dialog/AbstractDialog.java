/*
 * Shows a given Android Dialog with a transparent window background and the content layout its
 * subclass names, then lets subclasses look up that window's views. show stores the dialog in a
 * field that every other method reads, so hasWindow and findViewById2 work only after show has
 * run; before that the field is null. The steps run in a fixed order: show the dialog, set its
 * background, then set its content view.
 */
package com.brilano.book.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

public abstract class AbstractDialog implements BaseDialog {

    private Dialog dialog;

    @Override
    public void show(Dialog dialog) {
        this.dialog = dialog;

        showDialog();

        setTransparentBackground();

        applyContentView();
    }

    private void showDialog() {
        final Dialog dia = dialog;
        if (dia.isShowing()) {
            dia.dismiss();
        }
        dia.show();
    }

    private void setTransparentBackground() {
        final Dialog dia = dialog;
        if (dia.getWindow() != null) {
            // The resource call on the next line replaces this drawable, so the window ends with a
            // transparent color background.
            dia.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void applyContentView() {
        final Dialog dia = dialog;
        if (dia.getWindow() != null) {
            dia.getWindow().setContentView(getLayoutId());
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();


    @SuppressWarnings("unused")
    protected boolean hasWindow() {
        return dialog.getWindow() != null;
    }

    /**
     * Returns null when the dialog has no window, so callers either check hasWindow first or
     * handle a null view.
     */
    protected View findViewById2(@IdRes int resId) {
        Dialog dia = dialog;

        if (dia.getWindow() != null) {
            return dia.getWindow().findViewById(resId);
        }

        return null;
    }

}
