/*
 * Callback for a tap on a banner page, with its position and data.
 */
package com.brilano.book.ui.banner2.listener;

import android.view.View;

public interface OnBannerClickListener {
    void onBannerClick(View view, int position, Object data);
}
