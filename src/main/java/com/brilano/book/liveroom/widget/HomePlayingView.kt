/*
 * Shows a floating mini-player card that inflates its own layout, displays a title, a name and a
 * round avatar, and spins the avatar continuously. dispatchTouchEvent drags the card within its
 * parent once movement passes the touch slop. On release it animates the card to the left or right
 * edge and records which side in docked, which slideOut and slideIn use to hide or show the card
 * off that edge. Clicks on the card or its close button, and the card's own visibility changes,
 * are reported through HomePlayingViewListener.
 */
package com.brilano.book.liveroom.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.ui.AnimationHelper
import de.hdodenhof.circleimageview.CircleImageView
import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog
import tv.athena.util.common.SizeUtils
import kotlin.math.sqrt

class HomePlayingView : ConstraintLayout {

    private var listener: HomePlayingViewListener? = null
    /**
     * Backed by the private listener field; onVisibilityChanged reads that field directly.
     */
    var homePlayingViewListener: HomePlayingViewListener?
        get() = listener
        set(value) {
            listener = value
        }
    /**
     * Parent size is captured only on ACTION_DOWN, so it stays 0 until the first touch; slideIn
     * and slideOut then use 0 as the right-hand limit.
     */
    private var parentWidth: Int = 0

    private var parentHeight: Int = 0

    /**
     * Last raw pointer position; it is reset after each applied move, so offsets are measured from
     * the previous move.
     */
    private var touchDownX: Int = 0

    private var touchDownY: Int = 0

    private var dragging = false

    /**
     * Once the slop is exceeded this stays true for the rest of the gesture, so later small moves
     * still drag the card.
     */
    private var moved = false

    /**
     * True means the card rests on the left edge, false on the right.
     */
    private var docked = true

    /**
     * Kept so a new setPlayingInfo call or a detach can stop the running spin.
     */
    private var rotationAnimator: ValueAnimator? = null

    interface HomePlayingViewListener {
        fun onExitChannel()

        fun onEnterChannel()

        fun onVisibilityChanged(visibility: Int)

    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Values shown by setPlayingInfo.
     */
    @ProguardKeepClass
    data class PlayingInfo(
        var name: String?,
        var title: String?,
        var imageUrl: String?,
        var tag: Any?,
        var isOwner: Boolean
    )

    fun initView(context: Context) {
        /**
         * attachToRoot is true, so the layout's children become direct children of this view.
         */
        LayoutInflater.from(context).inflate(R.layout.layout_home_playing_view, this, true)


        this.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            KLog.debug("janedoe","点击最小化关闭频道")
            homePlayingViewListener?.onExitChannel()
        }
        this.setOnClickListener {
            KLog.debug("janedoe","点击最小化进频道")
            homePlayingViewListener?.onEnterChannel()
        }

    }

    fun setPlayingInfo(playingInfo: PlayingInfo) {
        findViewById<TextView>(R.id.tv_title)?.text = playingInfo.title
        findViewById<TextView>(R.id.tv_name)?.text = playingInfo.name
        // With a null or empty URL, no load is made and the avatar keeps its previous image.
        if (!TextUtils.isEmpty(playingInfo.imageUrl)) {
            Axis.getService(IImageloaderService::class.java)!!.with(findViewById<CircleImageView>(R.id.iv_user)).asDrawable()
                .load(playingInfo.imageUrl)
                .into(findViewById<CircleImageView>(R.id.iv_user))
        }
        // Cancels the previous spin so that repeated calls do not stack rotations on the avatar.
        rotationAnimator?.cancel()
        val objectAnimator = AnimationHelper.rotationAnimator(findViewById<CircleImageView>(R.id.iv_user), 0f, 360f)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = 3 * 1000L
        // -1 means infinite: one full turn every 3 seconds, until it is cancelled.
        objectAnimator.repeatCount = -1
        objectAnimator.start()
        rotationAnimator = objectAnimator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spin that onDetachedFromWindow cancelled.
        rotationAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onDetachedFromWindow() {
        rotationAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        // Masking with 0xff removes the pointer-index bits and leaves only the action code.
        when (event.action and 0xff) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                dragging = true
                moved = false
                // Stops the parent from intercepting, so it cannot take over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                touchDownX = rawX
                touchDownY = rawY
                if (parent != null) {
                    val group = parent as ViewGroup
                    parentHeight = group.height
                    parentWidth = group.width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging is disabled when the parent size is unknown, which also stops isAtEdge
                // from consuming events.
                dragging = parentHeight > 0 && parentWidth > 0
                val offsetX = rawX - touchDownX
                val offsetY = rawY - touchDownY
                // Straight-line distance against the slop: with offsets 6 and 8 the distance is
                // 10, so the card moves if the slop is below 10.
                if (sqrt((offsetX * offsetX + offsetY * offsetY).toDouble()).toInt() > touchSlop || moved) {
                    moved = true
                    var newX = x + offsetX
                    var newY = y + offsetY
                    // Clamps to the parent: with parentWidth 1080 and a width of 300, a newX of
                    // 900 becomes 780.
                    if (newX < 0) {
                        newX = 0f
                    } else if (newX > parentWidth - width) {
                        newX = (parentWidth - width).toFloat()
                    }
                    if (newY < 0) {
                        newY = 0f
                    } else if (newY + height > parentHeight) {
                        newY = (parentHeight - height).toFloat()
                    }
                    x = newX
                    y = newY
                    touchDownX = rawX
                    touchDownY = rawY
                } else
                    dragging = false
            }
            MotionEvent.ACTION_UP -> {
                if (dragging && moved) {
                    isPressed = false
                    // The side is picked by the finger's raw x, not the card centre: with
                    // parentWidth 1080, a release at rawX 600 snaps the card to the right.
                    if (rawX >= (parentWidth / 2)) {
                        // 靠右吸附
                        animate().setInterpolator(AccelerateInterpolator()).setDuration(300)
                            .xBy(parentWidth - width - x).start()
                        docked = false
                    } else {
                        // 靠左吸附
                        val animator = ObjectAnimator.ofFloat(this, "x", x, 0f)
                        animator.interpolator = AccelerateInterpolator()
                        animator.duration = 300
                        animator.start()
                        docked = true
                    }
                } else {
                    // This is a tap. A card resting at the left edge while dragging is true made
                    // isAtEdge consume the original DOWN, so a DOWN is replayed before the UP is
                    // passed to the children.
                    dragging = false
                    // Re-dispatch a DOWN so the view receives the press it may have missed
                    val downEvent = MotionEvent.obtain(event)
                    downEvent.action = MotionEvent.ACTION_DOWN
                    super.dispatchTouchEvent(downEvent)
                    downEvent.recycle()
                }
            }
        }
        // The event is consumed without reaching the children while the card is at an edge during
        // a drag, or once it has moved; otherwise normal dispatch runs.
        return isAtEdge() || moved || super.dispatchTouchEvent(event)
    }


    /**
     * 是否滑动到了边缘
     */
    private fun isAtEdge(): Boolean {
        // Checks only the horizontal edges; the vertical position plays no part.
        return dragging && (x == 0f || x == (parentWidth - width).toFloat())
    }

    /**
     * 滑出
     */
    fun slideOut() {
        // A card docked left slides fully off the left side (x = -width); a card docked right
        // slides to x = parentWidth, just past the right edge.
        val toX = if (docked) -(width.toFloat()) else parentWidth.toFloat()
        val animator = ObjectAnimator.ofFloat(this, "x", x, toX)
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 300
        animator.start()
    }

    fun slideIn() {
        // A card at x = 0 is first placed 156dp to the left, so it slides in from off-screen
        // rather than standing still.
        if (x == 0f) {
            x = -(SizeUtils.dp2px(156f).toFloat())
        }
        // The target is the docked edge: 0 for the left, or parentWidth - width for the right.
        val toX = if (docked) 0f else parentWidth.toFloat() - width
        val animator = ObjectAnimator.ofFloat(this, "x", x, toX)
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 300
        animator.start()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this view's own visibility changes reach the listener, not changes inherited from
        // ancestors.
        if (changedView == this) {
            listener?.onVisibilityChanged(visibility)
        }
    }

}
