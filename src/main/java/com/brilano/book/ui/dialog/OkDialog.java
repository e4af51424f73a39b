/*
 * Single-button message dialog on top of AbstractDialog's window handling. Once the base show has
 * set the layout, it applies the cancel flags and the message, optionally rendered as HTML with
 * clickable links. It then sets the OK button's text and color from its fields and wires the
 * button to close the dialog and notify the optional listener.
 */
package com.brilano.book.ui.dialog;

import android.app.Dialog;
import android.support.annotation.ColorInt;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.read.base.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public class OkDialog extends AbstractDialog {

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private CharSequence message;
    private boolean htmlEnabled;
    private OkDialogListener listener;
    private CharSequence okText;
    @ColorInt
    private int okTextColor;

    @Override
    public void show(final Dialog dialog) {
        super.show(dialog);

        if (!hasWindow()) {
            return;
        }

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        final TextView messageTextView = (TextView) findViewById2(R.id.message);

        // HTML is parsed only for a non-empty String. Other CharSequence types, such as Spanned
        // text, take the plain branch even with htmlEnabled set, and an empty message keeps the
        // layout's text.
        if (htmlEnabled && message instanceof String && !TextUtils.isEmpty(message)) {
            //noinspection deprecation
            messageTextView.setText(Html.fromHtml((String) message));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }

        final TextView okButton = (TextView) findViewById2(R.id.btn_ok);

        if (okTextColor != 0) {
            okButton.setTextColor(okTextColor);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the dismiss used by OkCancelDialog, cancel also fires any
                // OnCancelListener set on the dialog, so code listening for cancellation hears the
                // OK press too.
                dialog.cancel();

                if (listener != null) {
                    listener.onOk();
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ok_dialog;
    }

}
