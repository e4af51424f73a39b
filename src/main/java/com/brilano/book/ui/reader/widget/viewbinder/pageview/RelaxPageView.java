/*
 * A LinearLayout with only the three standard constructors. It adds no behaviour of its own, and
 * its content comes entirely from its layout children.
 */
package com.brilano.book.ui.reader.widget.viewbinder.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RelaxPageView extends LinearLayout {


    public RelaxPageView(Context context) {
        super(context);
    }

    public RelaxPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RelaxPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
