package com.brilano.book.ui.widget.switchbutton.method;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.Locale;

/**
 * Shows a switch's on/off texts in capitals, in the locale of the context.
 */
public class AllCapsTransformation implements TransformationMethodCompat2 {

    private final Locale locale;
    private boolean lengthChangesAllowed;

    public AllCapsTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        String upper = source.toString().toUpperCase(locale);
        return lengthChangesAllowed || upper.length() == source.length() ? upper : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public void setLengthChangesAllowed(boolean allowLengthChanges) {
        lengthChangesAllowed = allowLengthChanges;
    }
}
