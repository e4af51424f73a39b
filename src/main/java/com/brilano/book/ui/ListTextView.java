package com.brilano.book.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows lines of text one under another, one TextView a line.
 */
public class ListTextView extends LinearLayout {

    public ListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the shown lines. */
    public void setData(String[] lines) {
        removeAllViews();
        for (String line : lines) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setTextColor(0xFF333333);
            text.setTextSize(14);
            addView(text);
        }
    }
}
