/*
 * Replacement for SmartRefreshLayout's InternalClassics (com.scwang.smartrefresh, not served): the
 * classic header/footer row, an arrow, a progress image and a title, with its colours and sizes.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class InternalClassics extends RelativeLayout {

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // The arrow and progress images get no drawable here, so both stay blank until
        // setProgressResource, unlike the real row, which draws its own arrow and spinner.
        mArrowView = new ImageView(context);
        mProgressView = new ImageView(context);
        mProgressView.setVisibility(View.GONE);
        mTitleText = new TextView(context);
        int size = DensityUtil.dp2px(20);
        row.addView(mArrowView, new LinearLayout.LayoutParams(size, size));
        row.addView(mProgressView, new LinearLayout.LayoutParams(size, size));
        row.addView(mTitleText);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(60));
        params.addRule(CENTER_IN_PARENT);
        addView(row, params);
    }

    /** Shows the progress image (animated when it can be) in place of the arrow, or the arrow again. */
    protected void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mArrowView.setVisibility(show ? View.GONE : View.VISIBLE);
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            if (show) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
    }

    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    /**
     * The SmartRefreshLayout here lays out header and footer without this style, unlike the real
     * one, which moves them by it.
     */
    public InternalClassics setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    /** The background colour. */
    public InternalClassics setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public InternalClassics setPrimaryColorId(int colorId) {
        return setPrimaryColor(ContextCompat.getColor(getContext(), colorId));
    }

    /** The text and arrow colour. */
    public InternalClassics setAccentColor(int color) {
        mTitleText.setTextColor(color);
        mArrowView.setColorFilter(color);
        return this;
    }

    public InternalClassics setTextSizeTitle(float sizeSp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    /** The gap (dp) between the arrow/progress and the title. */
    public InternalClassics setDrawableMarginRight(float dp) {
        int margin = DensityUtil.dp2px(dp);
        ((LinearLayout.LayoutParams) mArrowView.getLayoutParams()).rightMargin = margin;
        ((LinearLayout.LayoutParams) mProgressView.getLayoutParams()).rightMargin = margin;
        mArrowView.requestLayout();
        return this;
    }

    public InternalClassics setProgressResource(int resId) {
        mProgressView.setImageResource(resId);
        return this;
    }
}
