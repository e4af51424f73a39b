/*
 * Plays a burst of seven small particle images, each flying from its own fixed spot inside a 44 dp
 * tall strip while fading out and shrinking. initView builds the strip and places the particles at
 * hard-coded dp margins, setParticleRes gives all of them the same drawable, and startAnimation
 * runs one AnimatorSet per particle with its own offset, scale range and duration. Each particle
 * keeps its running AnimatorSet in its tag, so a new burst cancels the previous one on that view
 * before starting.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilano.book.ui.AnimationHelper;
import com.brilano.book.utils.ScreenUtils;

public class SendGiftParticleView extends RelativeLayout {

    /**
     * initView fixes the array at seven entries; startAnimation relies on that count and on the
     * index order matching the margins set there.
     */
    private ImageView particleViews[] = null;
    public Context context;

    public SendGiftParticleView(Context context) {
        this(context, null);
    }

    public SendGiftParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendGiftParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        particleViews = new ImageView[7];
        RelativeLayout layout = new RelativeLayout(context);
        // The strip spans the full width and is 44 dp tall; particles sit inside it at left and
        // top margins, so the burst is placed at a fixed offset from the left edge.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 44));
        layout.setLayoutParams(layoutParams);
        // Each particle is a 10 dp square before scaling.
        int particleSize = ScreenUtils.dpToPx(context, 10);
        for (int i = 0; i < particleViews.length; i++) {
            ImageView particle = new ImageView(context);
            LayoutParams params = new LayoutParams(particleSize, particleSize);
            // Start positions in dp as (left, top): 0 at (167, 8), 1 at (185, 33), 2 at (201, 11),
            // 3 at (220, 26), 4 at (216, 22), 5 at (215, 18), 6 at (210, 10).
            if (i == 0) {
                params.leftMargin = ScreenUtils.dpToPx(context, 167);
                params.topMargin = ScreenUtils.dpToPx(context, 8);
            } else if (i == 1) {
                params.leftMargin = ScreenUtils.dpToPx(context, 185);
                params.topMargin = ScreenUtils.dpToPx(context, 33);
            } else if (i == 2) {
                params.leftMargin = ScreenUtils.dpToPx(context, 201);
                params.topMargin = ScreenUtils.dpToPx(context, 11);
            } else if (i == 3) {
                params.leftMargin = ScreenUtils.dpToPx(context, 220);
                params.topMargin = ScreenUtils.dpToPx(context, 26);
            } else if (i == 4) {
                params.leftMargin = ScreenUtils.dpToPx(context, 216);
                params.topMargin = ScreenUtils.dpToPx(context, 22);
            } else if (i == 5) {
                params.leftMargin = ScreenUtils.dpToPx(context, 215);
                params.topMargin = ScreenUtils.dpToPx(context, 18);
            } else if (i == 6) {
                params.leftMargin = ScreenUtils.dpToPx(context, 210);
                params.topMargin = ScreenUtils.dpToPx(context, 10);
            }
            particle.setLayoutParams(params);
            particleViews[i] = particle;
            layout.addView(particleViews[i]);
        }
        addView(layout);
    }

    /**
     * Call before startAnimation; until then the particles have no drawable and the burst shows
     * nothing.
     */
    public void setParticleRes(int res) {
        for (int i = 0; i < particleViews.length; i++) {
            if (particleViews[i] != null) {
                particleViews[i].setImageResource(res);
            }
        }
    }

    public void startAnimation() {
        // These guards return quietly if the array is not as initView builds it; only the first
        // entry is null-checked, since initView fills all seven in one loop.
        if (particleViews == null) {
            return;
        }
        if (particleViews.length != 7) {
            return;
        }
        if (particleViews[0] == null) {
            return;
        }
        // Arguments per particle: x and y travel in dp, alpha from 1 to 0, start and end scale,
        // then two durations in ms that are summed; particle 0 moves 21 dp right and 3 dp up over
        // 800 ms while shrinking from 0.6 to 0.15.
        animateParticle(particleViews[0], 21, -3, 1, 0, 0.6f, 0.15f, 600, 200);
        animateParticle(particleViews[1], 26, -3, 1, 0, 0.6f, 0.15f, 550, 250);
        animateParticle(particleViews[2], 20, -1, 1, 0, 1f, 0.4f, 600, 200);
        animateParticle(particleViews[3], 24, 6, 1, 0, 1f, 0.4f, 360, 270);
        animateParticle(particleViews[4], 32, -3, 1, 0, 3f, 1.05f, 300, 270);
        animateParticle(particleViews[5], 53, -9, 1, 0, 1.38f, 0.6f, 300, 270);
        animateParticle(particleViews[6], 30, -14, 1, 0, 0.8f, 0.2f, 550, 250);

    }

    public void animateParticle(final View view, int tx, int ty, float startAlpha, float endAlpha,
                                float startScale, float endScale, final int duration1, int duration2) {
        // Cancelling the set stored by the previous call stops a running burst on this view, so a
        // quick restart does not leave two sets driving the same properties.
        Object previous = view.getTag();
        if (previous instanceof Animator) {
            ((Animator) previous).cancel();
        }
        view.clearAnimation();
        // Hidden until the set's start callback shows it again.
        view.setVisibility(GONE);
        // Travel distances are given in dp and converted to pixels here, so the path scales with
        // screen density.
        int translationX = ScreenUtils.dpToPx(context, tx);
        int translationY = ScreenUtils.dpToPx(context, ty);
        ObjectAnimator anim1 = AnimationHelper.ofTranslationX(view, 0, translationX);
        ObjectAnimator anim2 = AnimationHelper.ofTranslationY(view, 0, translationY);
        ObjectAnimator anim3 = AnimationHelper.ofAlpha(view, startAlpha, endAlpha);
        ObjectAnimator anim4 = AnimationHelper.ofScaleX(view, startScale, endScale);
        ObjectAnimator anim5 = AnimationHelper.ofScaleY(view, startScale, endScale);
        AnimatorSet animatorSet = new AnimatorSet();
        // The chained play/with calls link all five animators to start together: translation X and
        // Y, scale X and Y, and alpha.
        animatorSet.play(anim1).with(anim2);
        animatorSet.play(anim2).with(anim4);
        animatorSet.play(anim4).with(anim5);
        animatorSet.play(anim5).with(anim3);
        // The set's duration applies to every child, so all five run over duration1 + duration2;
        // for particle 3 that is 360 + 270 = 630 ms.
        animatorSet.setDuration(duration1 + duration2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(VISIBLE);
            }
        });
        // Stored so the next call on this view can find and cancel it.
        view.setTag(animatorSet);
        animatorSet.start();
    }
}
