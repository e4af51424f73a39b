package com.brilano.book.ui.itemanimator.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Fades added items in from fromAlpha and removed items out (the support library's fades).
 */
public class FadeItemAnimator extends DefaultItemAnimator {

    private final float fromAlpha;

    public FadeItemAnimator(float fromAlpha) {
        this.fromAlpha = fromAlpha;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        holder.itemView.setAlpha(fromAlpha);
        return pending;
    }
}
