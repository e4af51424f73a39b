/*
 * Declares per-holder hooks for item add and remove animations, each in two calls: a preparation
 * call that takes only the holder, and an animation call that also takes a
 * ViewPropertyAnimatorListener for the running animation.
 */
package com.brilano.book.ui.itemanimator.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface AnimateViewHolder {

    ///////////////////////////////////////
    //  Animate
    ///////////////////////////////////////

    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) ;

    public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) ;

    public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    public void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

}
