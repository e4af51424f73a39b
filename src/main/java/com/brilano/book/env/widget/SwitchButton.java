/*
 * Marks each checked change as the user's or the code's with a flag that is raised only while
 * toggle or onTouchEvent runs. A setChecked that the base Switch makes inside that window reports
 * fromUser true, and any other setChecked reports false.
 */
package com.brilano.book.env.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * An on/off switch that tells its listener whether a change came from the user (a tap, a drag or
 * toggle) or from code (setChecked).
 */
public class SwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked, boolean fromUser);
    }

    private OnCheckedChangeListener listener;
    private boolean fromUser;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parameter type differs from CompoundButton's listener, so this overloads rather than
     * overrides the base method, and a listener set through the base method stays separate.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        fromUser = true;
        super.toggle();
        fromUser = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        fromUser = true;
        // finally clears the flag even if super throws, so a later setChecked from code is not
        // reported as the user's.
        try {
            return super.onTouchEvent(ev);
        } finally {
            fromUser = false;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The state is compared before super.setChecked, so setting the value it already has
        // notifies no one.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked, fromUser);
        }
    }
}
