package com.brilano.book.ui.adunion;

import android.view.View;

/**
 * Hands a loader's ad view to the page: once loaded (before render) and once rendered.
 */
public interface NativeAdViewListener {
    void onAdViewRendered(View view);

    void onAdViewLoaded(View view);
}
