package com.brilano.book.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.brilano.book.R;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the app's pages: a back button on the left (ll_left), the title in the middle,
 * an action on the right (ll_right holding the text tv_right, empty unless a page sets it) and an
 * underline. A tap on the back button goes to the listener set by setOnTitleViewClickListener, or,
 * without one, finishes the page's activity.
 */
public class ReaderTitleView extends RelativeLayout {

    private final TextView backView;
    private final TextView titleView;
    private final View underline;
    private View.OnClickListener listener;

    public ReaderTitleView(Context context) {
        this(context, null);
    }

    public ReaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backView = new TextView(context);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(height / 4, 0, height / 4, 0);
        backView.setOnClickListener(this::onBackClick);
        backView.setId(R.id.ll_left);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, titleParams);
        LinearLayout rightView = new LinearLayout(context);
        rightView.setId(R.id.ll_right);
        rightView.setOnClickListener(v -> { if (listener != null) listener.onClick(v); });
        TextView rightText = new TextView(context);
        rightText.setId(R.id.tv_right);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(height / 4, 0, height / 4, 0);
        rightView.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
        underline = new View(context);
        underline.setBackgroundColor(Color.LTGRAY);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // at the bar's foot by margin: aligned to the parent's bottom, a wrap_content bar would fill its parent
        lineParams.topMargin = height - 1;
        addView(underline, lineParams);
        setContentColor(Color.BLACK, null);
    }

    private void onBackClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void setOnTitleViewClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Colours the title and the back button; backIcon, when given, is drawn before the back word. */
    public void setContentColor(int color, Drawable backIcon) {
        titleView.setTextColor(color);
        backView.setTextColor(color);
        ((TextView) findViewById(R.id.tv_right)).setTextColor(color);
        backView.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
    }

    public void setTitleBarColor(int color, Drawable backIcon) {
        setBackgroundColor(color);
        if (backIcon != null) {
            backView.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
        }
    }

    /** The underline's background; 0 hides it. */
    public void setUnderlineBackgroundResource(int resId) {
        underline.setBackgroundResource(resId);
        underline.setVisibility(resId == 0 ? GONE : VISIBLE);
    }
}
