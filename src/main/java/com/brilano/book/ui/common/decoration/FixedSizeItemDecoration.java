/*
 * Fixes the grid column width at 45dp and the row gap at 30dp and passes both to
 * MultiRowItemDecoration, which reads them once while it is being constructed.
 */
package com.brilano.book.ui.common.decoration;

import android.content.Context;

import com.brilano.book.utils.ScreenUtils;

public class FixedSizeItemDecoration extends MultiRowItemDecoration {

    public FixedSizeItemDecoration(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public int getSpanWidth() {
        return ScreenUtils.dpToPx(getContext(), 45f);
    }

    @Override
    public int getVerticalSpacing() {
       return ScreenUtils.dpToPx(getContext(), 30f);
    }
}
