/*
 * Shows a full-width confirm dialog pinned to the bottom of the screen, with a delete action and a
 * cancel action. Delete forwards to the registered OnDeleteListener but leaves the dialog open,
 * while cancel only dismisses. The listener is dropped on dismiss and on stop, so a reused
 * instance needs setDeleteListener again after each close, or delete taps do nothing.
 */
package com.brilano.book.liveroom.im.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.union.yy.com.liveroom.R;

public class ConDelDialog extends Dialog {

    public ConDelDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public interface OnDeleteListener {
        void onDeleteClick();
    }

    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void initView() {
        View view = View.inflate(getContext(), R.layout.layout_dialog_con_del, null);
        setContentView(view);

        Window window = getWindow();
        // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height turn the dialog into a sheet
        // along the lower edge; the changed attributes apply only once passed back through
        // setAttributes.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);

        setOnDismissListener(this::onDismiss);

        view.findViewById(R.id.tv_delete).setOnClickListener(this::onDeleteClicked);

        view.findViewById(R.id.tv_cancle).setOnClickListener(this::onCancelClicked);

    }

    private void onDismiss(DialogInterface dialogInterface) {
        deleteListener = null;
    }

    /**
     * Does not dismiss; closing after a delete is left to the listener.
     */
    private void onDeleteClicked(View view) {
        if (deleteListener != null) {
            deleteListener.onDeleteClick();
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        deleteListener = null;
    }
}
