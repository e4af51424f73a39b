/*
 * Tag marker made of a fixed-size ripple view and a single-line text label placed side by side:
 * direction 0 puts the ripple on the left, and any other value mirrors it to the right. Layout
 * writes the ripple's centre into the TagData, and setText and setDir keep its text and direction
 * in step. The label's width is capped by maxTextWidth, which starts at 0 and is set only by the
 * two measure methods, so one of them has to run before the label can get any width.
 */
package com.duowan.qa.ybug.ui;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.qa.ybug.R;

public class TagView extends ViewGroup {
    private static String TAG = "TagView";
    private int maxTextWidth;
    private TagData data;
    private RippleView rippleView;
    private TextView textView;
    private int direction;
    private int leftBackground;
    private int rightBackground;
    private int rippleSize;
    private int maxHeight;

    public void setData(TagData data) {
        this.data = data;
    }

    public TagData getData() {
        return data;
    }

    public TagView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (this.isInEditMode()) {
            return;
        }

        this.setClipChildren(false);
        data = new TagData();

        if (textView == null) {
            textView = new TextView(this.getContext());
            textView.setTextColor(0xFFFFFFFF);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
        rippleSize = this.getResources().getDimensionPixelSize(R.dimen.btg_tag_ripple_size);
        maxHeight = this.getResources().getDimensionPixelOffset(R.dimen.btg_tag_height_max);
        if (rippleView == null) {
            rippleView = new RippleView(this.getContext());
            // Added with fixed rippleSize params, so measureChild gives the ripple exactly that
            // size whatever specs onMeasure passes.
            addView(rippleView, new LayoutParams(rippleSize, rippleSize));
        }
        requestLayout();
    }

    public int getDir() {
        return direction;
    }

    public void setText(String des) {
        if (textView != null) {
            textView.setText(des);
            data.setDes(des);
        }
        requestLayout();
    }

    /**
     * Measures how wide text would be without keeping it: the label briefly shows text, is
     * measured with an at-most width of maxWidth minus this view's left and the ripple's width,
     * then gets its old text back. Example: maxWidth 1080, left 200 and ripple 40 give a cap of
     * 840; a label needing 300 returns 300, and a longer one at most 840. The cap stays in
     * maxTextWidth for onMeasure.
     */
    public int measureRightTagWidth(String text, int maxWidth) {
        if (textView == null) {
            return 0;
        }
        String sourceStr = (String) textView.getText();
        textView.setText(text);
        int maxw = maxWidth - (this.getLeft()+rippleView.getWidth());
        Log.d(TAG, "measureRightTagWidth : getLeft: " + this.getLeft() + " mTextView.getWidth(): " + textView.getWidth());
        Log.d(TAG, "maxW: " + maxw);
        measureChild(textView, MeasureSpec.makeMeasureSpec(maxw, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        int w = textView.getMeasuredWidth();
        textView.setText(sourceStr);
        maxTextWidth = maxw;
        return w;

     }

    /**
     * Computes the cap the same way as measureRightTagWidth, including subtracting this view's
     * left.
     */
    public int measureLeftTagWidth(String text, int maxWidth) {
        if (textView == null) {
            return 0;
        }
        String sourceStr = (String) textView.getText();
        textView.setText(text);
        int maxw = maxWidth - (this.getLeft()+rippleView.getWidth());
        Log.d(TAG, "measureLeftTagWidth : getWidth(): " + this.getWidth() + " getLeft(): " + this.getLeft()+" mRippleView.getWidth():"+rippleView.getWidth());
        Log.d(TAG, "maxW: " + maxw);
        measureChild(textView, MeasureSpec.makeMeasureSpec(maxw, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        int w = textView.getMeasuredWidth();
        textView.setText(sourceStr);
        maxTextWidth = maxw;
        return w;
    }

    /**
     * Centre of the ripple in the parent's coordinates. Example: direction 0, left 100 and
     * rippleSize 30 give x 115; otherwise x is right minus 15. y is top plus half the measured
     * height.
     */
    public Point getAnchorPos() {
        Point anchorPos = new Point();
        if (direction == 0) {
            anchorPos.x = this.getLeft() + this.getAnchorOffset().x;
        } else {
            anchorPos.x = this.getRight() - this.getAnchorOffset().x;
        }
        anchorPos.y = getTop() + this.getMeasuredHeight() / 2;
        return anchorPos;
    }

    public Point getAnchorOffset() {
        return new Point(rippleSize / 2, rippleSize / 2);
    }

    public void setRippleDrawables(int leftDrawable, int rightDrawable) {
        if (rippleView != null) {
            rippleView.setRippleDrawables(this.getResources().getDrawable(leftDrawable), this.getResources().getDrawable(rightDrawable));
        }
        requestLayout();
    }


    public void setBackgroundResources(int leftBackground, int rightBackground) {
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
        // The background follows the current direction; setDir applies the same rule when the
        // direction changes.
        textView.setBackgroundResource(direction == 0 ? this.leftBackground : this.rightBackground);
        requestLayout();
    }

    public void setDir(int dir) {
        this.direction = dir;
        textView.setBackgroundResource(direction == 0 ? this.leftBackground : this.rightBackground);
        data.setDir(dir);
    }

    public void toggleDir() {
        // 0 becomes 1, and any other value becomes 0.
        this.setDir(this.direction == 0 ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);
        Log.d(TAG, "onMeasure: wm:" + wm + " ws: " + ws + " hm:" + hm + " hs:" + hs);
        if (rippleView != null) {
            measureChild(rippleView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
        if (textView != null&&rippleView!=null) {
           // The label has default wrap-content params, so it gets at most maxTextWidth in width
           // and at most maxHeight in height.
           measureChild(textView, MeasureSpec.makeMeasureSpec(maxTextWidth,MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
        if (rippleView != null && textView != null) {
            // Width is ripple plus label, and height is the label's alone. Example: a ripple 40
            // wide and a label 200 by 60 give 240 by 60.
            this.setMeasuredDimension(rippleView.getMeasuredWidth() + textView.getMeasuredWidth(), textView.getMeasuredHeight());
            Log.d(TAG, "measure result: mw: " + this.getMeasuredWidth() + " mh: " + this.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public RippleView getRippleView() {
        return rippleView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Log.d(TAG, "onLayout: changed: " + changed + " l:" + l + " t:" + t + " r:" + r + " b: " + b);
        int tw = textView.getMeasuredWidth();
        int th = textView.getMeasuredHeight();
        Log.d(TAG, "tw:" + tw + " th:" + th);
        int rw = rippleView.getMeasuredWidth();
        int rh = rippleView.getMeasuredHeight();
        int rt = this.getMeasuredHeight() / 2;
        Log.d(TAG, "rw:" + rw + " rh:" + rh);
        // Direction 0: ripple at the left, vertically centred, with the label after it. Example:
        // rw 40, rh 40 and height 60 place the ripple from y 10 to 50 and record the centre 20,
        // 30.
        if (direction == 0) {
            rippleView.layout(0, rt - rh / 2, rw, rt - rh / 2 + rh);
            data.setPxAndX(rw / 2).setPyAndY(rt);
            textView.layout(rw, 0, rw + tw, th);
        } else {

            // Mirrored: the label starts at 0 and the ripple follows it. Example: tw 200 and rw 40
            // put the ripple at x 200 to 240 and record x 220.
            rippleView.layout(tw, rt - rh / 2, tw + rw, rt - rh / 2 + rh);
            data.setPxAndX(rw / 2 + tw).setPyAndY(rt);
            textView.layout(0, 0, tw, th);
        }

    }
}
