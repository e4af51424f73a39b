/*
 * Draws a pulsing marker: a centred ripple image that grows and fades in a loop, and a centred
 * foreground image that keeps swelling and shrinking. Both images are rebuilt whenever new
 * drawables are set or the view is attached, and their animations are cleared on detach. The
 * ripple loop works through two listeners, each starting the other animation set when its own set
 * ends.
 */
package com.duowan.qa.ybug.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.qa.ybug.R;

public class RippleView extends RelativeLayout {

    private Drawable foregroundDrawable, rippleDrawable;
    private ImageView foregroundImage, rippleImage;
    /**
     * Read from a dimension resource on every startAnimations call and used for both sides of the
     * foreground image.
     */
    private int foregroundSize;
    private AnimationSet rippleAnimation, fadeAnimation;

    /**
     * Both drawables are null until setRippleDrawables is called, so attaching before that adds no
     * images.
     */
    public RippleView(Context context) {
        super(context);
    }

    /**
     * Stops both images so the looping animations do not keep running on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rippleImage != null) {
            rippleImage.clearAnimation();
        }

        if (foregroundImage != null) {
            foregroundImage.clearAnimation();
        }
    }

    /**
     * Each attach rebuilds the images and restarts the animations.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimations();
    }

    public void setRippleDrawables(Drawable foreground, Drawable ripple) {
        this.foregroundDrawable = foreground;
        this.rippleDrawable = ripple;
        startAnimations();
    }

    /**
     * Any old image view is removed before its replacement is added. Repeated calls, such as
     * setting drawables and then attaching, therefore never leave stacked copies.
     */
    private void startAnimations() {
        foregroundSize = getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_foreground_size);

        if (rippleDrawable != null) {
            if (rippleImage != null) {
                rippleImage.clearAnimation();
                removeView(rippleImage);
            }
            rippleImage = new ImageView(getContext());
            rippleImage.setImageDrawable(rippleDrawable);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(rippleImage, lp);
            // Both sets are built once and reused across rebuilds. The listeners use the
            // rippleImage field, so they always act on the current image.
            if (rippleAnimation == null) {
                rippleAnimation = new AnimationSet(false);
                // Scales from nothing to 1.8 times its size around its centre over 700 ms while
                // alpha falls from 1 to 0.2; each part has a repeat count of 1.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.8f, 0f, 1.8f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(700);
                scaleAnimation.setRepeatCount(1);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
                alphaAnimation.setDuration(700);
                alphaAnimation.setRepeatCount(1);
                rippleAnimation.addAnimation(scaleAnimation);
                rippleAnimation.addAnimation(alphaAnimation);
                rippleAnimation.setAnimationListener(new RippleAnimationListener());

                fadeAnimation = new AnimationSet(false);
                // Alpha goes from 0 to 0, so the ripple stays invisible for 700 ms as a pause
                // between pulses.
                AlphaAnimation alpha = new AlphaAnimation(0f, 0.0f);
                alpha.setDuration(700);
                fadeAnimation.addAnimation(alpha);
                fadeAnimation.setAnimationListener(new FadeAnimationListener());
            }

            rippleImage.clearAnimation();
            rippleImage.startAnimation(rippleAnimation);
        }

        if (foregroundDrawable != null) {
            if (foregroundImage != null) {
                foregroundImage.clearAnimation();
                removeView(foregroundImage);
            }
            foregroundImage = new ImageView(getContext());
            foregroundImage.setImageDrawable(foregroundDrawable);
            LayoutParams lp = new LayoutParams(foregroundSize, foregroundSize);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(foregroundImage, lp);

            // Swells from 80% to full size in 200 ms, then reverses without end, so one full throb
            // takes 400 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            foregroundImage.clearAnimation();
            foregroundImage.startAnimation(scaleAnimation);
        }
    }


    class RippleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The ripple end starts the invisible pause, and the pause's end in
            // FadeAnimationListener restarts the ripple, forming an endless cycle.
            rippleImage.startAnimation(fadeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class FadeAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rippleImage.startAnimation(rippleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
