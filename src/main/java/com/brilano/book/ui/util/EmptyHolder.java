/*
 * Holds an animator listener that hides a view once its animation ends and passes each callback on
 * to an optional second listener.
 */
package com.brilano.book.ui.util;

import android.animation.Animator;
import android.view.View;

/**
 * Declares no fields or methods. The nested HideOnEndListener holds all the behaviour.
 */
public class EmptyHolder  {
    private static final class HideOnEndListener implements Animator.AnimatorListener {
        /**
         * No constructor sets this; it must be non-null before onAnimationEnd, which uses it
         * without a check.
         */
        View view;
        Animator.AnimatorListener listener;

        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view is made GONE before forwarding, so the delegate already sees it removed
            // from layout.
            view.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }
    }
}
