/*
 * Image view that plays a frame animation as its background. It starts the animation on window
 * attach when the flag is on and the view is visible, and stops it on detach or when the view is
 * hidden.
 */
package com.brilano.book.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.read.base.R;

public class RotateImageView extends ImageView{
    private AnimationDrawable animationDrawable;
    /**
     * Read only in onAttachedToWindow, so changing it after attach takes effect on the next
     * attach.
     */
    private boolean rotateOnAttachWindow;

    /**
     * Reads no attributes, so auto-start stays off unless set with setAttacheWindowAutoStartAnim.
     */
    public RotateImageView(Context context){
        super(context);
        init();
    }
    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }



    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateImageView);
        rotateOnAttachWindow = a.getBoolean(R.styleable.RotateImageView_rotateOnAttactWindown, false);
        a.recycle();
    }

    public void startAnim(){
        // Each call loads the drawable again, replaces the background and starts it; the resource
        // must be an AnimationDrawable or the cast throws.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        setBackground(animationDrawable);
        animationDrawable.start();
    }
    public void stopAnim(){
        // Null before the first startAnim, so stopping a view that never started does nothing.
        if (animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }
    private void init() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the animation, but showing the view again does not restart it; startAnim
        // must be called.
        if (visibility != View.VISIBLE){
            stopAnim();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.rotateOnAttachWindow && this.getVisibility() == View.VISIBLE){
            startAnim();
        }
    }

    public void setAttacheWindowAutoStartAnim(boolean autoStart){
        rotateOnAttachWindow = autoStart;
    }
}
