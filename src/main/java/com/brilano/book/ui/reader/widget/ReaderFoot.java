/*
 * A LinearLayout whose only override passes touch handling straight to the parent, so it behaves
 * like a plain LinearLayout.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ReaderFoot extends LinearLayout {

    public ReaderFoot(Context context) {
        super(context);
    }

    public ReaderFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns exactly what LinearLayout decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
