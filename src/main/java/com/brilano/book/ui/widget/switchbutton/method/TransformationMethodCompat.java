/*
 * Contract for transforming a view's displayed text: getTransformation maps source text to the
 * shown text, and onFocusChanged reports focus changes with direction and previous rectangle.
 */
package com.brilano.book.ui.widget.switchbutton.method;

import android.graphics.Rect;
import android.view.View;

public interface TransformationMethodCompat {

    public CharSequence getTransformation(CharSequence source,
                                          View view);

    public void onFocusChanged(View view, CharSequence sourceText,
                               boolean focused, int direction,
                               Rect previouslyFocusedRect);
}
