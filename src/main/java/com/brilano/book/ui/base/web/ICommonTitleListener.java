/*
 * Callbacks a host activity implements to hear from the title fragment.
 */
package com.brilano.book.ui.base.web;

import android.view.View;

public interface  ICommonTitleListener {
    void onCommonTitleCreateViewed();
    void onCommonTitleRightClicked(View rightView);
}
