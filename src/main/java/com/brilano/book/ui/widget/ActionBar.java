/*
 * Builds a title bar: the constructor reads styled attributes, adds a centred, bold, single-line
 * title and then fills optional left and right slots with a text or an icon. Each side holds at
 * most one view, tracked in leftView or rightView; every add goes through removeLeftView or
 * removeRightView first, so the new view replaces the old one. Icon slots send clicks to
 * titleClickListener, or finish the hosting Activity when no listener is set. Text slots only
 * forward clicks to the listener. In the constructor, texts are added before icons, so an icon
 * attribute wins over a text attribute on the same side.
 */
package com.brilano.book.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.read.base.R;
import com.brilano.book.utils.ScreenUtils;

public class ActionBar extends RelativeLayout {

    private Context context;
    public TextView titleView;
    /**
     * Despite the name, this listener is called by the side text and icon slots; the title view
     * itself is never given it.
     */
    public View.OnClickListener titleClickListener;
    /**
     * Current occupant of the left slot, either a TextView or a FrameLayout wrapping an icon; null
     * when the slot is empty.
     */
    public View leftView;
    public View rightView;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The TypedArray is recycled at the end of the constructor, so every attribute read has to
        // happen before that point.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.peiActionBar);

        int titleIconRes = a.getResourceId(R.styleable.peiActionBar_titleIcon, 0);
        Drawable leftIcon = a.getDrawable(R.styleable.peiActionBar_leftIcon);
        String leftText = a.getString(R.styleable.peiActionBar_leftText);

        Drawable rightIcon = a.getDrawable(R.styleable.peiActionBar_rightIcon);
        String rightText = a.getString(R.styleable.peiActionBar_rightText);

        String title = a.getString(R.styleable.peiActionBar_barTitle);
        // The 16dp defaults apply only to the title's layout params; side views get no margins
        // from these attributes.
        float leftMargin = a.getDimension(R.styleable.peiActionBar_leftMargin, ScreenUtils.dpToPx(context, 16f));
        float rightMargin = a.getDimension(R.styleable.peiActionBar_rightMargin, ScreenUtils.dpToPx(context, 16f));

        setBackgroundColor(getResources().getColor(R.color.pei_action_bar_bg));
        titleView = new TextView(getContext());
        titleView.setTextSize(16f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(getResources().getColor(R.color.pei_action_bar_title_color));
        titleView.setMaxLines(1);
        // The 170dp cap together with END ellipsizing cuts a long title to one line ending in an
        // ellipsis, instead of letting it grow under the side slots.
        titleView.setMaxWidth(ScreenUtils.dpToPx(context, 170f));
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        lp.leftMargin = (int) leftMargin;
        lp.rightMargin = (int) rightMargin;

        addView(titleView, lp);
        // A null or empty title leaves the title INVISIBLE rather than GONE, so its space stays
        // reserved in the layout.
        setTitle(title);
        // A resource id of 0 means the attribute is absent, so the text title is kept.
        if (titleIconRes != 0) {
            setTitleIcon(titleIconRes);
        }

        if (!TextUtils.isEmpty(leftText)) {
            addTextView(leftText, true);
        }

        if (!TextUtils.isEmpty(rightText)) {
            addTextView(rightText, false);
        }

        // Icons are added after texts, and addIconView clears the slot first, so an icon replaces
        // a text already set on the same side.
        if (leftIcon != null) {
            addIconView(leftIcon, true, false);
        }

        if (rightIcon != null) {
            addIconView(rightIcon, false, false);
        }
        a.recycle();
    }

    public TextView getTitleTv(){
        return titleView;
    }

    /**
     * Detaches titleView and puts a centred ImageView in its place; titleView stays in the field,
     * so later setTitle calls change a view that is no longer shown. The ImageView is not kept,
     * and each call adds another one.
     */
    public void setTitleIcon(int drawableRes) {
        removeView(titleView);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableRes);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        addView(imageView, lp);
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        if (listener == null)
            return;
        titleClickListener = listener;
    }
    public void setRightIcon(Drawable drawable) {
        addIconView(drawable, false, false);
    }

    /**
     * Goes through addIcon, which always targets the left slot, with no red dot.
     */
    public void setLeftIcon(int leftIcon){
        addIcon(getResources().getDrawable(leftIcon), false);
    }

    public void setRightIcon(int rightIcon){
        setRightIcon(getResources().getDrawable(rightIcon));
    }

    /**
     * Always places the icon on the left; the flag only controls whether a red dot is overlaid at
     * the bottom right.
     */
    public void addIcon(Drawable drawable, boolean shouldHasRedDot) {
        addIconView(drawable, true, shouldHasRedDot);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightTitle(String rightTitle) {
        addTextView(rightTitle, false);
    }

    /**
     * A null drawable returns before anything is removed, so the current slot occupant stays.
     * Otherwise the icon is wrapped in a clickable FrameLayout, so that the optional red dot can
     * be stacked over it.
     */
    public void addIconView(Drawable drawable, boolean left, boolean shouldHasRedDot) {
        if (drawable == null) {
            return;
        }

        FrameLayout layout = new FrameLayout(this.getContext());
        layout.setClickable(true);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click finishes the Activity only when the view's context is
                // an Activity; in any other context the click does nothing.
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }else{
                    Context actContext = getContext();
                    if(actContext instanceof Activity) {
                        ((Activity) actContext).finish();
                    }
                }
            }
        });
        //redDot在imageView之后绘制，所以在layout上面
        ImageView redDot = null;
        if (shouldHasRedDot) {
            redDot = new ImageView(this.getContext());
            redDot.setImageDrawable(getResources().getDrawable(R.drawable.red_dot));
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        int iconMargin = getResources().getDimensionPixelOffset(R.dimen.pei_action_bar_icon_margin);
        // For example, an icon margin of 18 px gives 18 px left and right and 4 px top and bottom,
        // because integer division drops the remainder.
        int iconTopPadding = iconMargin / 4;//上下padding取左右的四分之一
        imageView.setPadding(iconMargin, iconTopPadding, iconMargin, iconTopPadding);
        LayoutParams imgLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

        FrameLayout.LayoutParams redDotPar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The red dot sits at the wrapper's bottom-right corner, inset on both sides by the same
        // dimension.
        redDotPar.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        redDotPar.rightMargin = getResources().getDimensionPixelOffset(R.dimen.pei_action_bar_red_dot_margin);
        redDotPar.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.pei_action_bar_red_dot_margin);

        // imgLp is used as the layout params of the wrapper FrameLayout, not of the ImageView
        // inside it.
        if (left) {
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            imgLp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

            // The previous left view is removed before the field is overwritten; otherwise it
            // would stay attached with no reference to remove it later.
            removeLeftView();
            layout.addView(imageView);
            if (redDot != null) {
                layout.addView(redDot, redDotPar);
            }
            leftView = layout;
        } else {
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
            imgLp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

            removeRightView();
            layout.addView(imageView);
            if (redDot != null) {
                layout.addView(redDot, redDotPar);
            }
            rightView = layout;
        }

        addView(layout, imgLp);
    }

    /**
     * An empty or null text returns early and leaves the existing slot as it is. MATCH_PARENT
     * height makes the text's tap area span the full bar height.
     */
    public void addTextView(String title, boolean left) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setText(title);

        /**
         * 文字上下左右padding一致
         */
        textView.setTextSize(14f);
        int textViewPadding = getResources().getDimensionPixelOffset(R.dimen.pei_action_bar_text_padding);
        textView.setPadding(textViewPadding,textViewPadding,textViewPadding,textViewPadding);
        textView.setTextColor(getResources().getColor(R.color.pei_action_bar_right_color));
        LayoutParams tvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        if (left) {
            tvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            tvLp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

            removeLeftView();
            leftView = textView;
        } else {
            tvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
            tvLp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);

            removeRightView();
            rightView = textView;
        }
        // Unlike icon slots, a text slot does nothing on click when no listener is set.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleClickListener != null){
                    titleClickListener.onClick(v);
                }
            }
        });
        addView(textView, tvLp);
    }

    /**
     * Safe to call when the slot is already empty; it clears the field so the next add does not
     * remove a stale view.
     */
    public void removeLeftView() {
        if (leftView != null) {
            removeView(leftView);
            leftView = null;
        }
    }

    public void removeRightView() {
        if (rightView != null) {
            removeView(rightView);
            rightView = null;
        }
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

}
