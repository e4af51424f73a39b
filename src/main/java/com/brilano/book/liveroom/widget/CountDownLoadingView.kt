/*
 * Draws a countdown ring: a round-capped stroked arc whose sweep is driven by a ValueAnimator
 * falling from 360 to 0 degrees, painted over an optional drawable inset inside the ring. Each
 * animator frame stores the new sweep and invalidates, and onDraw paints the drawable first, then
 * the arc on top. A click reads the elapsed play time in whole seconds, cancels the animation and
 * empties the ring, then passes the caller-set state and those seconds to the onClick callback. A
 * StateListDrawable inner image is switched to its pressed state while a finger is down.
 */
package com.brilano.book.liveroom.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.util.Log
import android.util.StateSet
import android.view.MotionEvent
import android.view.View
import com.brilano.book.utils.ScreenUtils

class CountDownLoadingView : View {

    companion object {

        private const val TAG = "CountDownLoadingView"
    }

    /**
     * 4dp inset: half of it places the arc's centre line, so the 4dp-wide stroke spans exactly 0
     * to 4dp from each edge; the full value insets the inner image so it sits inside the stroke.
     */
    private val padding = ScreenUtils.dpToPx(context, 4f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcBounds = RectF()

    /**
     * Degrees swept clockwise from the top; the animator moves it from 360 down to 0, and
     * resetProgress sets it to 0 directly.
     */
    private var sweepAngle: Float = 0f
    private var onFinish: ((Int, Float) -> Unit)? = null
    /**
     * Opaque value set through setState; this view only logs it and passes it back to the
     * callbacks.
     */
    private var state = 0
    private var onClickAction: ((Int, Float) -> Unit)? = null

    private val animator = ValueAnimator()

    private var innerImage: Drawable? = null

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attr, defStyleAttr)

    init {

        paint.color = Color.WHITE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = ScreenUtils.dpToPx(context, 4f).toFloat()
        paint.style = Paint.Style.STROKE

        // Counting down from 360 to 0 makes the ring shrink as time runs out.
        animator.setFloatValues(360f, 0f)
        // Default of 3000 ms; setDuration can replace it, which also changes the seconds reported
        // at the end.
        animator.duration = 3 * 1000L
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()

        animator.addUpdateListener {
            sweepAngle = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                Log.i(TAG, "onAnimationStart, mState = $state, duration ${animation?.duration}")
            }


            override fun onAnimationEnd(animation: Animator?) {
                Log.i(TAG, "onAnimationEnd, mState = $state, duration ${animation?.duration}")
                // onAnimationEnd also runs after a cancel; the animated fraction is below 1 then,
                // so the finish callback fires only when the countdown really completes.
                if (animator.animatedFraction == 1f) {
                    // Integer division yields whole seconds: 3000 ms gives 3, and 2500 ms gives 2.
                    val duration = animator.duration / 1000
                    onFinish?.invoke(state, duration.toFloat())
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                Log.i(TAG, "onAnimationCancel, mState = $state, duration ${animation?.duration}")
            }
        })
        setOnClickListener {
            // Read before resetProgress cancels the animator, so the value is the time played up
            // to the click; 1800 ms reports 1.
            val duration = animator.currentPlayTime / 1000
            resetProgress()
            onClickAction?.invoke(state, duration.toFloat())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        arcBounds.left = padding / 2
        arcBounds.top = padding / 2
        // Uses the view's current width and height, so the arc bounds follow every size change.
        arcBounds.right = width - padding / 2
        arcBounds.bottom = height - padding / 2
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Recomputed at layout because setInnerImage may run while width and height are still 0,
        // which would give the image a negative right and bottom edge.
        innerImage?.setBounds(padding.toInt(), padding.toInt(), (width - padding).toInt(), (height - padding).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        innerImage?.draw(canvas)
        // A start angle of -90 is twelve o'clock, and a positive sweep runs clockwise; useCenter
        // is false, so only the outline is drawn.
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val drawable = innerImage
        // Only state-list drawables have a pressed look to switch; other drawables are left alone.
        if (drawable != null && drawable is StateListDrawable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    drawable.setState(intArrayOf(android.R.attr.state_pressed))
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    drawable.setState(StateSet.NOTHING)
                }
            }
        }

        // Returning the superclass result keeps normal click detection, so the listener set in
        // init still fires.
        return super.onTouchEvent(event)
    }


    fun setState(state: Int) {
        Log.i(TAG, "setState called , state = $state")
        this.state = state
    }

    /**
     * Cancels only a running animation, then redraws with an empty ring.
     */
    private fun resetProgress() {
        if (animator.isStarted) {
            animator.cancel()
        }
        sweepAngle = 0F
        invalidate()
    }

    /**
     * No invalidate here, so the new colour shows on the next redraw.
     */
    fun setProgressColor(@ColorInt color: Int) {
        paint.color = color
    }

    fun setDuration(duration: Long) {
        Log.i(TAG, "setDuration called , duration = $duration")
        animator.duration = duration
    }

    fun onClick(action: (Int, Float) -> Unit) {
        onClickAction = action
    }


    /**
     * Replaces any previous image and sizes it from the current dimensions; onLayout corrects the
     * bounds once the real size is known.
     */
    fun setInnerImage(@DrawableRes resId: Int) {
        innerImage = context.resources.getDrawable(resId)
        innerImage?.setBounds(padding.toInt(), padding.toInt(), (width - padding).toInt(), (height - padding).toInt())
        invalidate()
    }


}
