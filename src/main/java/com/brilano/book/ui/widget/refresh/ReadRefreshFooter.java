/*
 * ClassicsFooter subclass whose three overridden setters (title text size, spinner style, primary
 * color) each forward to a public Compat method that calls the superclass setter and casts its
 * InternalClassics result to ClassicsFooter. Callers reach the same superclass behaviour through
 * either name. setPrimaryColor ends in super.setPrimaryColor even though it passes through a
 * method named for the accent color.
 */
package com.brilano.book.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ReadRefreshFooter extends ClassicsFooter {


    @Override
    public InternalClassics setTextSizeTitle(float size) {
        return setTextSizeCompat(size);
    }

    @Override
    public InternalClassics setSpinnerStyle(SpinnerStyle spinnerStyle) {
        return setSpinnerStyleCompat(spinnerStyle);
    }

    @Override
    public InternalClassics setPrimaryColor(int primaryColor) {
        return setAccentColorCompat(primaryColor);
    }

    public ReadRefreshFooter(Context context) {
        this(context, null);
    }

    public ReadRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls super.setPrimaryColor for the same reason setTextSizeCompat uses super: an unqualified
     * call would come back through the override above.
     */
    public ClassicsFooter setAccentColorCompat(int accentColor) {
        return (ClassicsFooter) super.setPrimaryColor(accentColor);
    }

    /**
     * Must call super.setTextSizeTitle, not setTextSizeTitle: it is overridden above to land here, so an unqualified call would
     * recurse forever.
     */
    public ClassicsFooter setTextSizeCompat(float size) {
        return (ClassicsFooter) super.setTextSizeTitle(size);
    }

    public ClassicsFooter setSpinnerStyleCompat(SpinnerStyle style) {
        return (ClassicsFooter) super.setSpinnerStyle(style);
    }
}
