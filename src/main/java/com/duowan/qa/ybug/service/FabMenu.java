/*
 * Lays out a row of menu item views beside a floating button of size baseSize and animates them
 * out and back. addItem adds a view and re-measures. measureItems and onMeasure both take the
 * width as baseSize plus itemOvershoot plus each item's width and itemSpacing, and the height as
 * the tallest item. onLayout stacks the items at one x position chosen by layoutDirection. expand
 * then slides them apart with translationX to the left (1) or right (0), and collapse animates
 * translation and rotation back to zero. The expanded flag turns repeated expand or collapse calls
 * into no-ops.
 */
package com.duowan.qa.ybug.service;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.duowan.qa.ybug.R;

import java.util.ArrayList;

public class FabMenu extends ViewGroup {
    private static String TAG = "FabMenu";
    /**
     * 1 puts items left of the button and 0 to the right. onLayout treats every value other than 1
     * like 0, while expand animates only for 0 and 1 yet still marks the menu expanded.
     */
    protected int layoutDirection = 1;
    protected ArrayList<View> menuItems = new ArrayList<>();
    protected boolean expanded;
    protected int expectedWidth;
    protected int expectedHeight;

    /**
     * Static, so every FabMenu shares the values last read by any instance; in edit mode they are
     * not read and keep their previous or zero values.
     */
    public static int baseSize;
    public static int itemSpacing;
    public static int itemOvershoot;

    public FabMenu(Context context) {
        this(context, null);
    }

    public FabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimensions();
    }

    private void readDimensions() {
        if (!isInEditMode()) {
            baseSize = getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_base_size);
            itemSpacing = getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_item_spacing);
            itemOvershoot = getResources().getDimensionPixelOffset(R.dimen.btg_fab_menu_item_overshoot);
        }
    }

    /**
     * Takes 1 or 0 despite its name. It requests a new layout but does not re-run the animation of
     * an already expanded menu.
     */
    public void setLeftRight(int fabRight) {
        this.layoutDirection = fabRight;
        this.requestLayout();
    }

    /**
     * menuItems tracks only views added here. Children added with addView directly are measured by
     * measureChildren but left out of sizing, layout and animation.
     */
    public void addItem(View child, ViewGroup.LayoutParams params) {
        menuItems.add(child);
        this.addView(child, params);

        measureItems();
    }

    public View getItem(int index) {
        if (index < 0 || index >= menuItems.size()) return null;

        return menuItems.get(index);
    }

    /**
     * The expanded flag and the expected sizes keep their current values.
     */
    public void removeAllItems() {
        menuItems.clear();
        this.removeAllViews();
    }

    public void expand() {
        if (!expanded) {
            // Expand on the left side of the FAB
            if (layoutDirection == 1) {
                // Offsets accumulate leftward: with itemSpacing 8 and items 40 and 50 wide, the
                // first item moves to -48 and the second to -106.
                int currentOffset = 0;

                for (View menuItem : menuItems) {
                    currentOffset -= itemSpacing + menuItem.getMeasuredWidth();

                    ObjectAnimator translation =
                            ObjectAnimator.ofFloat(menuItem, "translationX", 0.0f, currentOffset);
                    translation.setDuration(200).setInterpolator(new OvershootInterpolator());
                    translation.start();
                    ObjectAnimator rotate =
                            ObjectAnimator.ofFloat(menuItem, "rotation", 0, -360);
                    rotate.setDuration(100);
                    rotate.start();
                }
            } else if (layoutDirection == 0) {
                // The first item clears the button: with baseSize 56, itemSpacing 8 and items 40
                // and 50 wide, the items move to 64 and 112.
                int currentOffset = baseSize + itemSpacing;
                // Expand on the right side of the FAB
                for (View menuItem : menuItems) {
                    ObjectAnimator translation =
                            ObjectAnimator.ofFloat(menuItem, "translationX", 0.0f, currentOffset);
                    translation.setDuration(200).setInterpolator(new OvershootInterpolator());
                    translation.start();
                    ObjectAnimator rotate =
                            ObjectAnimator.ofFloat(menuItem, "rotation", 0, 360);
                    rotate.setDuration(100);
                    rotate.start();

                    currentOffset += menuItem.getMeasuredWidth() + itemSpacing;
                }
            }

            expanded = true;
        }
    }

    public void collapse() {
        if (expanded) {
            for (View menuItem : menuItems) {
                // Single-value ofFloat animates from the current value, so a collapse during an
                // expand still ends at zero; the translation waits 100 ms for the rotation to
                // finish.
                ObjectAnimator rotate = ObjectAnimator.ofFloat(menuItem, "rotation", 0);
                rotate.setDuration(100);
                rotate.start();

                ObjectAnimator translation =
                        ObjectAnimator.ofFloat(menuItem, "translationX", 0);
                translation.setDuration(100).setStartDelay(100);
                translation.start();
            }

            expanded = false;
        }
    }

    /**
     * Fills the expected sizes for callers that need them before a layout pass. With baseSize 56,
     * overshoot 10, spacing 8 and items 40 and 50 wide, the width is 56+10+48+58 = 172.
     */
    public void measureItems() {
        // Measure the menu items and calculate sizes
        expectedWidth = baseSize + itemOvershoot;
        expectedHeight = 0;

        // UNSPECIFIED lets each item report its natural size without limits from the parent.
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int vSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (View child : menuItems) {
            measureChild(child, hSpec, vSpec);
            Log.d(TAG, "w:" + child.getMeasuredWidth());
            expectedWidth += child.getMeasuredWidth() + itemSpacing;
            expectedHeight = Math.max(expectedHeight, child.getMeasuredHeight());
        }
    }

    public int getExpectedHeight() {
        return expectedHeight;
    }

    public int getExpectedWidth() {
        return expectedWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs here, so their sizes can differ from the
        // unconstrained ones in measureItems. The specs do not limit the result, which is always
        // the summed width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Measure the menu items and calculate sizes
        int w = baseSize + itemOvershoot;
        int h = 0;

        for (View child : menuItems) {
            w += child.getMeasuredWidth() + itemSpacing;
            h = Math.max(h, child.getMeasuredHeight());
        }

        Log.d(TAG, w + ":" + h);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int parentHeight = this.getMeasuredHeight();
        final int parentWidth = this.getMeasuredWidth();
        if (layoutDirection == 1) {
            // Every item's left edge is placed baseSize from the right edge, centred vertically;
            // expand's negative translations then spread the items leftward.
            int xMax = parentWidth - baseSize;
            int currentXPos = xMax;

            for (View child : menuItems) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                int yPos = (parentHeight - h) / 2;

                child.layout(currentXPos, yPos, currentXPos + w, yPos + h);
            }
        } else {
            // Items start at the left edge, and expand's positive offsets, beginning at baseSize
            // plus itemSpacing, move them past the button.
            int currentXPos = 0;

            for (View child : menuItems) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                int yPos = (parentHeight - h) / 2;

                child.layout(currentXPos, yPos, currentXPos + w, yPos + h);
            }
        }
    }
}
