/*
 * Confirmation dialog with a message and two buttons, built on AbstractDialog's window handling.
 * After the base show sets the layout, it applies the dialog's cancel flags, the message text,
 * spacing and alignment, and each button's text and color from fields. A field left unset keeps
 * the layout's default. Both buttons dismiss the dialog and then report to the optional listener.
 */
package com.brilano.book.ui.dialog;

import android.app.Dialog;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.read.base.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public class OkCancelDialog extends AbstractDialog {

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private CharSequence message;
    private boolean messageCentered;
    // -1 marks line spacing as unset. setLineSpacing runs only when both values differ from -1, so
    // setting just one of them has no effect.
    private float lineSpacingAdd = -1;
    private float lineSpacingMultiplier = -1;
    private OkCancelDialogListener listener;
    private CharSequence okText;
    @ColorInt
    private int okTextColor;
    private CharSequence cancelText;
    @ColorInt
    private int cancelTextColor;

    @Override
    public void show(final Dialog dialog) {
        super.show(dialog);

        // Without a window the base class set no content view, so there are no views to bind and
        // the cancel flags are not applied either.
        if (!hasWindow()) {
            return;
        }

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        final TextView messageTextView = (TextView) findViewById2(R.id.message);

        if (lineSpacingAdd != -1 && lineSpacingMultiplier != -1) {
            messageTextView.setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);
        }

        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }

        if (messageCentered) {
            messageTextView.setGravity(Gravity.CENTER);
        } else {
            messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        final TextView okButton = (TextView) findViewById2(R.id.btn_ok);

        // A color of 0 counts as unset and keeps the layout's color, so fully transparent cannot
        // be chosen here.
        if (okTextColor != 0) {
            okButton.setTextColor(okTextColor);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons use dismiss rather than cancel, so neither fires an
                // OnCancelListener set on the dialog. The listener is told only after the dismiss
                // call.
                dialog.dismiss();

                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        final TextView cancelButton = (TextView) findViewById2(R.id.btn_cancel);

        if (cancelTextColor != 0) {
            cancelButton.setTextColor(cancelTextColor);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ok_cancel_color_dialog;
    }

    public class Builder {
    }

}
