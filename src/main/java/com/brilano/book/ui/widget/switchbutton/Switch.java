package com.brilano.book.ui.widget.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.read.base.R;
import com.brilano.book.ui.widget.switchbutton.method.TransformationMethodCompat2;
import com.brilano.book.ui.widget.switchbutton.method.AllCapsTransformation;

/**
 * A CompoundButton that draws a sliding switch at its right edge, after any label text. A fling or
 * the release position decides the new state.
 */
public class Switch extends CompoundButton {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private Drawable thumbDrawable;
    private Drawable trackDrawable;

    private int thumbWidth;
    private int thumbTextPadding;
    private int switchMinWidth;
    private int switchPadding;

    private int minFlingVelocity;

    private CharSequence textOn;
    private CharSequence textOff;


    /**
     * Thumb offset in pixels, kept between 0 and getThumbScrollRange().
     */
    private float thumbPosition;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * 0 means idle, 1 means down on the thumb but not yet past touch slop, and 2 means dragging.
     */
    private int touchMode;

    private int switchWidth;
    private int switchHeight;

    /**
     * Scratch rect reused for both track and thumb padding, so read it right after the getPadding
     * call that filled it.
     */
    private final Rect trackPadding = new Rect();

    private TextPaint textPaint;
    private ColorStateList textColors;
    private Layout onLayout;
    private Layout offLayout;

    private TransformationMethodCompat2 transformationMethod;

    private int touchSlop;
    private float downX;
    private float downY;

    /**
     * Switch bounds computed in onLayout, used for drawing and hit testing
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switch_switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch,
                defStyle, 0);

        thumbDrawable = a.getDrawable(R.styleable.Switch_switch_thumb);

        trackDrawable = a.getDrawable(R.styleable.Switch_switch_track);
        textOn = a.getText(R.styleable.Switch_switch_textOn);
        textOff = a.getText(R.styleable.Switch_switch_textOff);
        thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_switch_thumbTextPadding, 0);
        switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_switch_switchMinWidth, 0);
        switchPadding = a.getDimensionPixelSize(R.styleable.Switch_switch_switchPadding, 0);
        int appearance = a.getResourceId(R.styleable.Switch_switch_switchTextAppearance, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Runs before the first measure, while switchWidth is 0, so onLayout sets the thumb
        // position again.
        refreshDrawableState();
        setChecked(isChecked());

        //重写点击事件
        setOnClickListener(new OnClickListener() {
            // The listener does nothing. Registering it also marks the view clickable.
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setSwitchTextAppearance(Context context, int resid) {
        TypedArray appearance =
                context.obtainStyledAttributes(resid, R.styleable.TextAppearanceSwitch);

        ColorStateList colors;
        int ts;

        colors = appearance.getColorStateList(R.styleable.TextAppearanceSwitch_textColor);
        // If the appearance gives no color, the label's own text colors are used.
        if (colors != null) {
            textColors = colors;
        } else {
            textColors = getTextColors();
        }

        ts = appearance.getDimensionPixelSize(R.styleable.TextAppearanceSwitch_textSize, 0);
        // A size of 0 means the appearance gives none, and the current size stays.
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;

        typefaceIndex = appearance.getInt(R.styleable.TextAppearanceSwitch_typeface, -1);
        styleIndex = appearance.getInt(R.styleable.TextAppearanceSwitch_textStyle, -1);

        setTypefaceStyle(typefaceIndex, styleIndex);

        if (appearance.getBoolean(R.styleable.TextAppearanceSwitch_atextAllCaps, false)) {
            transformationMethod = new AllCapsTransformation(getContext());
            transformationMethod.setLengthChangesAllowed(true);
        } else {
            transformationMethod = null;
        }

        appearance.recycle();
    }

    private void setTypefaceStyle(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        // 1, 2 and 3 pick a built-in family. Any other index leaves tf null, so the default
        // typeface is used.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setSwitchTypefaceStyle(tf, styleIndex);
    }

    /**
     * Sets the typeface and style of the switch text.
     * @param tf The Typeface to use, or null.
     * @param style The style to use.
     */
    public void setSwitchTypefaceStyle(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Styles the typeface cannot supply are faked. For example, style 3 (bold italic) on a
            // typeface whose getStyle() is 1 gives need 2, so only a -0.25 skew is added.
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    /**
     * Sets the typeface to use for the switch text.
     * @param tf The Typeface to use, or null.
     */
    public void setSwitchTypeface(Typeface tf) {
        // Skips relayout when the same typeface is set again.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);

            requestLayout();
            invalidate();
        }
    }

    /**
     * Set the amount of horizontal padding between the switch and the associated text.
     * @param pixels Amount of padding in pixels
     */
    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    /**
     * Get the amount of horizontal padding between the switch and the associated text.
     * @return Amount of padding in pixels
     */
    public int getSwitchPadding() {
        return switchPadding;
    }

    /**
     * Set the minimum width of the switch in pixels. The switch's width will be the maximum
     * of this value and its measured width as determined by the switch drawables and text used.
     * @param pixels Minimum width of the switch in pixels
     */
    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }

    /**
     * Get the minimum width of the switch in pixels. The switch's width will be the maximum
     * of this value and its measured width as determined by the switch drawables and text used.
     * @return Minimum width of the switch in pixels
     */
    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    /**
     * Set the horizontal padding around the text drawn on the switch itself.
     * @param pixels Horizontal padding around switch text in pixels
     */
    public void setThumbTextPadding(int pixels) {
        thumbTextPadding = pixels;
        requestLayout();
    }

    /**
     * Get the horizontal padding around the text drawn on the switch itself.
     * @return Horizontal padding around switch text in pixels
     */
    public int getThumbTextPadding() {
        return thumbTextPadding;
    }

    /**
     * Set the drawable used for the track that the switch slides within.
     * @param track Track drawable
     */
    public void setTrackDrawable(Drawable track) {
        trackDrawable = track;
        requestLayout();
    }

    /**
     * Set the drawable used for the track that the switch slides within.
     * @param resId Resource id of a track drawable
     */
    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Get the drawable used for the track that the switch slides within.
     * @return Track drawable
     */
    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    /**
     * Set the drawable used for the switch "thumb" - the piece that the user
     * can physically touch and drag along the track.
     * @param thumb Thumb drawable
     */
    public void setThumbDrawable(Drawable thumb) {
        thumbDrawable = thumb;
        requestLayout();
    }

    /**
     * Set the drawable used for the switch "thumb" - the piece that the user
     * can physically touch and drag along the track.
     * @param resId Resource id of a thumb drawable
     */
    public void setThumbResource(int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Get the drawable used for the switch "thumb" - the piece that the user
     * can physically touch and drag along the track.
     * @return Thumb drawable
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Get the text displayed when the button is in the checked state.
     * @return The text displayed when the button is in the checked state
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Set the text displayed when the button is in the checked state.
     * @param textOn The text displayed when the button is in the checked state
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }

    /**
     * Get the text displayed when the button is not in the checked state.
     * @return The text displayed when the button is not in the checked state
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Set the text displayed when the button is not in the checked state.
     * @param textOff The text displayed when the button is not in the checked state
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any failure while measuring is logged under the tag "Switch" instead of thrown.
        try {
            if (onLayout == null) {
                onLayout = makeLayout(textOn);
            }

            if (offLayout == null) {
                offLayout = makeLayout(textOff);
            }

            // trackDrawable must be set here, because its padding and intrinsic height size the
            // switch.
            trackDrawable.getPadding(trackPadding);


            final int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
            // Leaves room for both labels side by side plus track padding. For example, labels of
            // 30 and 40 px, thumbTextPadding 6 and track padding 2 and 2 give max(min, 80 + 24 +
            // 4) = 108, and thumbWidth = 40 + 12 = 52.
            final int switchWidth = Math.max(
                    switchMinWidth,
                    maxTextWidth * 2 + thumbTextPadding * 4 + trackPadding.left + trackPadding.right);
            final int switchHeight = trackDrawable.getIntrinsicHeight();

            thumbWidth = maxTextWidth + thumbTextPadding * 2;

            this.switchWidth = switchWidth;
            this.switchHeight = switchHeight;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Height grows to at least the track height. The width comes from super, which counts
            // switchWidth through getCompoundPaddingRight.
            if (getMeasuredHeight() < switchHeight) {
                setMeasuredDimension(getMeasuredWidth(), switchHeight);
            }
        }catch (Throwable t){
            Log.e("Switch",""+t);
        }
    }

    private Layout makeLayout(CharSequence text) {
        CharSequence transformed = (transformationMethod != null) ?
                transformationMethod.getTransformation(text, this) : text;
        // The width is rounded up so the text fits on one line. A null paint or null text gives
        // width 0.
        float width = textPaint != null && transformed != null ? Layout.getDesiredWidth(transformed, textPaint) : 0;
        return new StaticLayout(transformed, textPaint,
                (int) Math.ceil(width),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    private boolean hitThumb(float x, float y) {
        // Loads the thumb's padding into the shared rect. The hit box is the thumb span widened by
        // touchSlop on each side, and the full switch height plus slop vertically. Adding 0.5f
        // rounds the position to the nearest pixel.
        thumbDrawable.getPadding(trackPadding);
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth +
                trackPadding.left + trackPadding.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        return  x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float x = ev.getX();
                final float y = ev.getY();
                // Only a press on the thumb of an enabled switch arms dragging. The event still
                // reaches super, so a plain tap toggles as a click.
                if (isEnabled() && hitThumb(x,y)) {
                    touchMode = 1;
                    downX = x;
                    downY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (touchMode) {
                    case 1:
                        final float x2 = ev.getX();
                        final float y2 = ev.getY();
                        // Movement past the slop on either axis starts a drag, and the parent is
                        // told not to intercept, so a scrolling container cannot take the gesture.
                        if (Math.abs(x2 - downX) > touchSlop ||
                                Math.abs(y2 - downY) > touchSlop) {
                            touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            downX = x2;
                            downY = y2;
                            return true;
                        }
                        break;
                    case 2:

                        final float x3 = ev.getX();
                        final float dx = x3 - downX;
                        // The thumb is clamped to [0, range]. downX moves only when the thumb
                        // moves, so after overshooting an end the finger must come back past that
                        // point before the thumb follows.
                        float newPos = Math.max(0,
                                Math.min( thumbPosition + dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            downX = x3;
                            invalidate();
                        }
                        return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished drag is consumed here, so super never sees this UP and no click
                // toggle is added on top of the drag result.
                if (touchMode == 2) {
                    stopDrag(ev);
                    return true;
                }
                touchMode = 0;
                velocityTracker.clear();
                break;
        }

        return super.onTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        // Super gets a cancelled copy, so its pressed state clears without a click. The copy is
        // recycled and ev is left unchanged.
        final MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void stopDrag(MotionEvent ev) {
        touchMode = 0;

        // Only a real UP on an enabled view commits. CANCEL, or a disabled view, snaps back to the
        // current state.
        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
        cancelTouch(ev);

        if (commitChange) {
            // Units of 1000 give pixels per second. A fast enough fling decides by direction, with
            // rightward meaning checked. Otherwise the thumb's position relative to the middle
            // decides.
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xVelocity) > minFlingVelocity) {
                newState = xVelocity > 0;
            } else {
                newState = getTargetCheckedState();
            }
            applyChecked(newState);
        } else {
            applyChecked(isChecked());
        }
    }

    private void applyChecked(boolean newState) {
        setChecked(newState);
    }

    private boolean getTargetCheckedState() {
        // Uses integer halving, so a range of 52 gives an inclusive threshold of 26.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    private void setThumbPosition(boolean checked) {
        thumbPosition = checked ? getThumbScrollRange() : 0;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Snaps the thumb to an end, which drops any drag offset.
        setThumbPosition(isChecked());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed here because switchWidth and thumbWidth are only known after measuring.
        setThumbPosition(isChecked());

        final int width = getWidth();
        final int height = getHeight();
        final int paddingRight = getPaddingRight();
        // The switch sits at the right edge, inside the right padding.
        final int switchRight = width - paddingRight;
        final int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            // Any other vertical gravity is treated as TOP.
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // For example, paddings of 4 and 4, height 48 and switchHeight 30 give (4 + 48 -
                // 4) / 2 - 15 = 9, with bottom 39.
                switchTop = (getPaddingTop() + height - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = height - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int switchLeft = this.switchLeft;
        int switchTop = this.switchTop;
        int switchRight = this.switchRight;
        int switchBottom = this.switchBottom;

        // Both drawables must be non-null here.
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);

        trackDrawable.draw(canvas);
        canvas.save();
        trackDrawable.getPadding(trackPadding);

        int switchInnerLeft = switchLeft + trackPadding.left;
        int switchInnerTop = switchTop + trackPadding.top;
        int switchInnerRight = switchRight - trackPadding.right;
        int switchInnerBottom = switchBottom - trackPadding.bottom;
        // Clips only horizontally to the track's inner edges. Vertically, the full switch height
        // stays drawable.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(trackPadding);
        final int thumbLeft = switchInnerLeft - trackPadding.left + (int) (thumbPosition + 0.5f);
        final int thumbRight = switchInnerLeft + (int) (thumbPosition + 0.5f) + thumbWidth +
                trackPadding.right;

        // The thumb is drawn square, as wide as the switch is tall. It sits at the left end of the
        // thumb span when off and the right end when on. The side follows the midpoint test, so it
        // jumps mid-drag.
        if(!getTargetCheckedState()){
            thumbDrawable.setBounds(thumbLeft, switchTop, switchBottom - switchTop + thumbLeft, switchBottom);
        }else {
            thumbDrawable.setBounds(thumbRight - (switchBottom - switchTop), switchTop, thumbRight, switchBottom);
        }
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label follows the same midpoint test and is centered on the thumb span and the inner
        // track height.
        Layout switchText = getTargetCheckedState() ? onLayout : offLayout;
        if (switchText != null) {
            canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                    (switchInnerTop + switchInnerBottom) / 2 -
                            switchText.getHeight() / 2);
            switchText.draw(canvas);
        }

        canvas.restore();

    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch's width on the right so the label is laid out beside it.
        // switchPadding is added only when there is label text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // Guards calls made before trackDrawable is assigned, such as setChecked from the
        // superclass constructor.
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(trackPadding);

        // This is the thumb's free travel. With the numbers above, 108 - 52 - 2 - 2 = 52.
        return switchWidth - thumbWidth
                - trackPadding.left - trackPadding.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        // Set the state of the xml drawables.
        if (thumbDrawable != null) {
            // Pushes pressed, checked and other states to the drawables so state-list drawables
            // follow them.
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb and track drawables invalidate this view, since they are not its
        // background or compound drawables.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}
