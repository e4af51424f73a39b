/*
 * Watches global layout passes of a host view to infer whether a soft keyboard is showing, and
 * tells registered listeners. Each pass compares the root view height with the visible window
 * frame. The keyboardOpen flag is the only state carried between passes, so open and close events
 * fire once per transition, while height changes fire on later passes as long as it stays open.
 */
package com.brilano.book.liveroom.ui.liveroom.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class SoftKeyboardStateChangeHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();

        void onSoftKeyboardHeightChange(int keyboardHeight);
    }

    /**
     * Null entries may be added; the notify methods skip them.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View hostView;

    private boolean keyboardOpen;
    private int keyboardHeight;
    /**
     * 标准值，高于这个的，才被认为 是键盘呼出了
     */
    private int thresholdHeight = 100;

    /**
     * keyboardOpen is the assumed starting state; passing true means the first small difference
     * reports a close rather than being ignored.
     */
    public SoftKeyboardStateChangeHelper(View hostView, boolean keyboardOpen) {

        this.hostView = hostView;
        this.keyboardOpen = keyboardOpen;
        // The field default is replaced here by the model-dependent value.
        this.thresholdHeight = getThresholdHeight();
        hostView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateChangeHelper(View hostView) {
        this(hostView, false);
    }

    /**
     * 获取键盘判定高度的标准值：MI 8 为120，其余机型为100。
     *
     * @return 键盘判定高度标准值
     */
    private int getThresholdHeight() {
        if ("MI 8".equals(Build.MODEL)) {
            return 120;
        }
        return 100;
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        try {
            hostView.getWindowVisibleDisplayFrame(r);
        } catch (Throwable e) {
            KLog.error("SoftKeyboardStateHelper", "", e, new Object[0]);
        }
        try {
            // 根视图高度与可见区域高度之差视为键盘高度
            int heightDiff = hostView.getRootView().getHeight() - (r.bottom - r.top);

            // A difference exactly equal to the threshold matches no branch, so the state stays as
            // it was. Height changes are only reported above 150, so values between the threshold
            // and 150 while open fire nothing.
            if (!keyboardOpen && heightDiff > thresholdHeight) {
                keyboardOpen = true;
                notifyKeyboardOpened(heightDiff);
            } else if (keyboardOpen && heightDiff < thresholdHeight) {
                keyboardOpen = false;
                notifyKeyboardClosed();
            } else if (keyboardOpen && heightDiff > 150) {
                notifyKeyboardHeightChanged(heightDiff);
            }
        } catch (Throwable e) {
            KLog.error("SoftKeyboardStateHelper", "", e, new Object[0]);
        }
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;

        for (SoftKeyboardStateListener listener : listeners) {

            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyKeyboardHeightChanged(int curKeyboardHeight) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardHeightChange(curKeyboardHeight);
            }
        }
    }
}
