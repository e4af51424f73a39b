/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass, and tells listeners only when the state flips between open and closed.
 * The caller has to add the helper to a ViewTreeObserver, and it needs an observed view: with the
 * no-argument constructor both steps of onGlobalLayout throw and are logged, so no event fires.
 */
package com.brilano.book.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardClosed();
        void onSoftKeyboardOpened(int keyboardHeightInPx);
    }

    /**
     * Duplicates are notified once per entry; this class never removes entries.
     */
    private List<SoftKeyboardStateListener> listeners = new ArrayList<>();

    private View observedView;
    private boolean keyboardOpen = false;
    private int keyboardHeight = 0;

    public SoftKeyboardStateHelper() {
    }

    public SoftKeyboardStateHelper(View observedView) {
        this.observedView = observedView;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        try {
            //r will be populated with the coordinates of your view that area still visible.
            observedView.getWindowVisibleDisplayFrame(r);
        } catch (Throwable throwable) {
            KLog.error("SoftKeyboardStateHelper", "onGlobalLayout", throwable);
        }

        try {
            // Example: root height 2340 with a visible frame of 0..1300 gives 1040, read as open,
            // while a frame of 0..2300 gives 40. The difference counts every pixel outside the
            // frame, not only the keyboard.
            final int heightDiff = observedView.getRootView().getHeight() - (r.bottom - r.top);
            // A difference of exactly 100 changes nothing, and while the keyboard stays open,
            // height changes are not reported again.
            if (!keyboardOpen && heightDiff > 100) {
                keyboardOpen = true;
                notifyOpened(heightDiff);
            } else if (keyboardOpen && heightDiff < 100) {
                keyboardOpen = false;
                notifyClosed();
            }
        } catch (Throwable throwable) {
            KLog.error("SoftKeyboardStateHelper", "onGlobalLayout", throwable);
        }
    }

    private void notifyOpened(int height) {
        keyboardHeight = height;
        // Null entries are skipped. An exception from a listener skips the remaining ones, but
        // keyboardOpen has already flipped.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(height);
            }
        }
    }

    private void notifyClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
