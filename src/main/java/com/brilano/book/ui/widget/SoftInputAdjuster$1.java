package com.brilano.book.ui.widget;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Calls adjust on every global layout pass of the observed tree.
 */
class SoftInputAdjuster$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    Activity activity;
    SoftInputAdjuster adjuster;

    @Override
    public void onGlobalLayout() {
        adjuster.adjust(activity);
    }
}
