/*
 * Restores a view to no transform: full alpha, unit scale, zero translation and rotation, and a
 * centred pivot.
 */
package com.brilano.book.ui.itemanimator.reset;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetter {
    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // The centre comes from the measured size with integer division, so an unmeasured view
        // gets a pivot of 0,0.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clears the interpolator and start delay left on the view's property animator.
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
