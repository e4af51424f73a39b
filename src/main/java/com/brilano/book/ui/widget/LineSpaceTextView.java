package com.brilano.book.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The intro page's description text (folded to 3 lines, unfolded to 9); its line spacing comes
 * from the layout's lineSpacingExtra.
 */
public class LineSpaceTextView extends AppCompatTextView {

    public LineSpaceTextView(Context context) {
        super(context);
    }

    public LineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
