package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.animation.ValueAnimator;

class CircleProgressBar$1 implements ValueAnimator.AnimatorUpdateListener{
    final /* synthetic */ CircleProgressBar this$0;

    CircleProgressBar$1(CircleProgressBar circleProgressBar) {
        this.this$0 = circleProgressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator){
        // Writes the animated value directly, skipping setProgress scaling and clamping. The
        // animator must yield Integer values, or this cast throws.
        this.this$0.progress = ((Integer)valueAnimator.getAnimatedValue()).intValue();
        this.this$0.invalidate();
    }
}
