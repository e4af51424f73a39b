/*
 * A LinearLayout subclass that only forwards the three standard constructors to its parent and
 * adds no state or behavior of its own.
 */
package com.brilano.book.env.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SettingTableView extends LinearLayout {

    public SettingTableView(Context context) {
        super(context);
    }

    public SettingTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingTableView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
