/*
 * Mutable description of one CommonPopupDialog button: plain or spannable label, optional styling,
 * a click listener and the layout resource to inflate.
 */
package com.brilano.book.ui;

import android.text.SpannableString;

import com.read.base.R;

public class ButtonItem {
    public String text;
    /**
     * A value of -1 marks textColor, textAppearance and backgroundColor as unset, and
     * CommonPopupDialog.addButton skips any field still at -1.
     */
    public int textColor = -1;
    public int textAppearance = -1;
    public int backgroundColor = -1;
    public OnClickListener listener;
    public int flags;
    public SpannableString spannableText;
    public int layoutRes;

    public ButtonItem(String text, int flags, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
        this.flags = flags;
        this.layoutRes = R.layout.layout_common_popup_dialog_button;
    }
    public ButtonItem(String text, OnClickListener listener) {
        this(text, 0, listener);
    }

    public interface OnClickListener {
        void onClick();
    }
}
