/*
 * Callbacks a fragment implements to get events from the dispatcher. Returning true consumes the
 * event.
 */
package com.brilano.book.ui.base.keyevent;

import android.view.KeyEvent;

public interface FragmentKeyEventHandler {
    boolean onBackPressed();
    boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent);
    boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent);
}
