/*
 * Builds unstarted ObjectAnimators that move one property of a view from a start float to an end
 * float, so the caller sets duration and interpolator and calls start.
 */
package com.brilano.book.ui;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Property animators of a view, from one value to another.
 */
public class AnimationHelper {

    /**
     * Translation is a pixel offset from the view's laid-out position, so 0 puts the view back
     * where layout placed it.
     */
    public static ObjectAnimator ofTranslationX(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
    }

    public static ObjectAnimator ofTranslationY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }

    /**
     * Alpha runs from 0, fully transparent, to 1, fully opaque.
     */
    public static ObjectAnimator ofAlpha(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    public static ObjectAnimator ofScaleX(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
    }

    public static ObjectAnimator ofScaleY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
    }

    /**
     * Rotation is in degrees about the view's pivot, and positive values turn it clockwise.
     */
    public static ObjectAnimator rotationAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
    }
}
