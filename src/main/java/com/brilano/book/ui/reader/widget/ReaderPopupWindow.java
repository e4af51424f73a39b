package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.PageView;
import com.brilano.book.ui.util.UIUtil;

import java.util.ArrayList;

/**
 * Popup placed next to an on-screen anchor rectangle. Subclasses choose the raw left and top
 * through computeLeft and computeTop; this class clamps them to the screen, positions the arrow
 * and shows the window.
 */
public class ReaderPopupWindow extends PopupWindows {

    /**
     * Converted to pixels once, when the class loads, and shared by every instance and by the
     * static getSelectionRect.
     */
    protected static int horizontalMargin = UIUtil.dpToPx(10); // Horizontal margin in popup window positioning
    protected static int verticalMargin = UIUtil.dpToPx(10);   // Vertical margin in popup window positioning

    private Rect anchorRect;                    //Anchor area on screen
    protected LayoutInflater inflater;          //Layout inflater
    protected ImageView arrowUp;                //Upward arrow
    protected ImageView arrowDown;              //Downward arrow
    private int popupWidth;                     //Width of the pop-up window
    private int popupHeight;                    //Height of the pop-up window

    protected int sidePadding = 0;
    protected int arrowMargin = 5;
    protected boolean aboveAnchor = false;      //Indicates whether the popup window is above or below the anchor area
    protected Rect popupRect = new Rect();      //Bounding rectangle of the pop-up window (position and size)
    protected Point screenSize = new Point();   //Screen size

    public ReaderPopupWindow(Context context) {
        super(context);
    }

    /**
     * Called when show anchored to a view.
     * @param parent the parent view to get the {@link android.view.View#getWindowToken()} token from.
     * @param anchorRect anchor's rect.
     * @param preferAbove whether prefer to show popup window above anchor view.
     */
    public void showAtAnchor(View parent, Rect anchorRect, boolean preferAbove) {
        prepare();
        this.anchorRect = anchorRect;

        //Gets the screen size
        Display display = windowManager.getDefaultDisplay();
        // The screen size must be read before either layout pass, because both clamp against it.
        display.getSize(screenSize);

        //update content size
        applyContentSize();
        // These sizes come from applyContentSize, so content measurement must come before the
        // window size and both layout passes.
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);

        //layout in horizontal
        layoutHorizontally();

        //layout in vertical
        layoutVertically(preferAbove);

        //determine above anchor or below
        aboveAnchor = popupRect.top < this.anchorRect.top;

        //position arrows
        positionArrows(aboveAnchor);

        //apply animation style
        applyAnimationStyle(screenSize.x, anchorRect.centerX(), aboveAnchor);

        //show popupwindow
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, popupRect.left, popupRect.top);

        onPopupShown();
    }



    /**
     * update popup window content size, and apply to content view.
     */
    protected final int[] applyContentSize() {
        // measureContent returns {width, height}. The same sizes are written back into the content
        // view's layout params, so the content view must already have layout params.
        final int[] popupSize = measureContent();

        popupWidth = popupSize[0];
        popupHeight = popupSize[1];

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = popupWidth;
        layoutParams.height = popupHeight;
        contentView.setLayoutParams(layoutParams);
        return popupSize;
    }

    /**
     * Calculate the position of the horizontal direction of the pop-up window
     */
    protected final void layoutHorizontally() {
        popupRect.left = computeLeft(screenSize.x, popupWidth, anchorRect, horizontalMargin);
        // Keeps the right edge on screen. For example, a screen of 1080, a popup of 400 and a
        // computed left of 900 give a left of 680. The left edge is not clamped at zero.
        if (popupRect.left > screenSize.x - popupWidth) {
            popupRect.left = screenSize.x - popupWidth;
        }
        popupRect.right = popupRect.left + popupWidth;
    }


    /**
     * Calculate the vertical position of the pop-up window
     * @param preferAbove Prioritize upward, indicating whether upward or downward is preferred.
     */
    protected final void layoutVertically(boolean preferAbove) {
        popupRect.top = computeTop(screenSize.y, popupHeight, anchorRect, verticalMargin, preferAbove);
        // Same clamp on the vertical axis: the bottom edge stays on screen, but the top is not
        // clamped at zero.
        if (popupRect.top > screenSize.y - popupHeight) {
            popupRect.top = screenSize.y - popupHeight;
        }
        popupRect.bottom = popupRect.top + popupHeight;
    }

    protected int[] measureContent() {
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] result = new int[2];
        result[0] = contentView.getMeasuredWidth();
        result[1] = contentView.getMeasuredHeight();
        return result;
    }

    /**
     * Animation settings
     * @param screenWidth    screen width
     * @param requestedX     x coordinate of the anchor
     * @param onTop          direction of popup window
     */
    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // The screen width, anchor x and direction are ignored; every position gets the same
        // animation style.
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
    }

    /**
     * Set the position of the arrow
     */
    protected void positionArrows(boolean aboveAnchor) {
        // When the popup is above the anchor, arrowUp is shown and arrowDown hidden; otherwise the
        // reverse.
        View showArrow = (aboveAnchor) ? arrowUp : arrowDown;
        View hideArrow = (aboveAnchor) ? arrowDown : arrowUp;

        // Both arrows are positioned using arrowDown's measured width, so they are expected to be
        // the same width and to have been measured already.
        final int arrowWidth = arrowDown.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        // Centres the arrow on the anchor relative to the popup's left edge. For example, anchor
        // centre 500, popup left 300 and arrow width 40 give a margin of 180. The params are
        // changed in place.
        param.leftMargin = anchorRect.centerX() - popupRect.left - (arrowWidth / 2);

        // INVISIBLE rather than GONE, so the hidden arrow keeps its space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }


    /**
     * Hook called after showAtLocation; empty by default.
     */
    protected void onPopupShown() {
    }

    /**
     * Calculate the left boundary of the pop-up window
     */
    protected int computeLeft(int screenWidth, int contentWidth, Rect anchorRect, int horizontalMargin) {
        // By default the popup is placed at x 0; subclasses override this.
        return 0;
    }

    /**
     * Calculate the upper boundary of the pop-up window
     * @param screenHeight Screen Height
     * @param contentHeight Text content area height
     * @param anchorRect Bounding rectangle of the anchor area on screen
     * @param verticalMargin vertical margin
     * @param preferAbove Prioritize upward display
     */
    protected int computeTop(int screenHeight, int contentHeight, Rect anchorRect, int verticalMargin, boolean preferAbove) {
        // By default the popup top is 0 before clamping; subclasses override this.
        return 0;
    }

    /**
     * PageAnchor
     * Convert the position coordinates of the current page to screen coordinates.
     */
    public static class PageAnchor {
        /**
         * Values are captured when the anchor is constructed. Build a new anchor if the page view
         * moves.
         */
        PageView pageView;
        int[] screenLocation;
        Context context;
        int topMargin;
        int bottomMargin;
        Point screenSize = new Point();
        int leftOffset;
        int topOffset;
        int extraOffset;

        public PageAnchor(PageView pageView, boolean showToolbar) {
            this.pageView = pageView;

            screenLocation = new int[2];
            pageView.getLocationOnScreen(screenLocation);

            context = pageView.getContext();
            // A 2dp gap is added above and below the line rectangle.
            topMargin = UIUtil.dpToPx(2);
            bottomMargin = topMargin;

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(screenSize);

            leftOffset = PageView.getLeftRightMargin(context);
            topOffset = PageView.getTopMargin(context);
            extraOffset = PageView.getBottomMargin(context);
        }

        public Rect toScreenRect(Rect r) {
            Rect rect = new Rect();
            // Shifts a page-local rect by the page margins and the view's screen position, keeping
            // its size. For example, left 30, leftOffset 48 and view x 0 give 78.
            rect.left = r.left + leftOffset + screenLocation[0];
            rect.right = rect.left + r.width();
            rect.top = r.top + topOffset + screenLocation[1];
            rect.bottom = rect.top + r.height();
            return rect;
        }
    }

    public static Rect getSelectionRect(PageView pageView, int localX, int localY,
                                        int popupHeight, boolean preferAbove) {
        // This overload always passes horizontalCenter as true.
        return getSelectionRect(pageView, localX, localY, popupHeight, preferAbove, true);
    }

    //Screen area around the line at the given page position, used to place the pop-up window
    public static Rect getSelectionRect(PageView pageView, int localX, int localY,
                                        int popupHeight, boolean preferAbove, boolean horizontalCenter) {
        //Convert the position coordinates of the current page to screen coordinates first
        PageAnchor anchor = new PageAnchor(pageView, horizontalCenter);

        CompositePage compositePage = pageView.getPage();

        int[] paraChar = new int[2];
        // Fills paraChar with the two indices for the touched point; getLineRect uses them to find
        // the line rectangles.
        compositePage.intersect(localX, localY, paraChar);

        //Rect Area of a single line
        ArrayList<Rect> lineRects = new ArrayList<Rect>();
        compositePage.getLineRect(paraChar[0], paraChar[1], lineRects);

        Rect rect;
        if (lineRects.isEmpty()) {//Determine whether there is a line at this position
            // With no line at the point, an empty rect at 0,0 is returned.
            return new Rect();
        } else if (lineRects.size() == 1) {//Determine if there is only one line
            // single-line selection
            rect = anchor.toScreenRect(lineRects.get(0));
            // A single line is padded on both sides, so the popup may go above or below it.
            rect.bottom += anchor.bottomMargin;
            rect.top -= anchor.topMargin;
        } else if (preferAbove) {//The upper region is preferred.

            // multi-line selection, and prefer above first line
            // check first line 

            rect = anchor.toScreenRect(lineRects.get(0));
            //Is there room for the pop-up window above the first line?
            if (rect.top >= (popupHeight + verticalMargin + anchor.topMargin)) {
                // There is room above the first line. Stretching the bottom to the screen edge
                // leaves the popup no space below, so it goes above.
                rect.top -= anchor.topMargin;
                rect.bottom = anchor.screenSize.y;
            }
            else {

                // check last line
                rect = anchor.toScreenRect(lineRects.get(lineRects.size() - 1));
                //Is there room for the pop-up window below the last line?
                if (anchor.screenSize.y - rect.bottom - anchor.bottomMargin - verticalMargin >= popupHeight) {
                    // There is room below the last line. Setting the top to 0 leaves no space
                    // above, so the popup goes below.
                    rect.bottom += anchor.bottomMargin;
                    rect.top = 0;
                }
                else {

                    //No room above or below: use a band around the middle of the page
                    rect.left = 0;
                    rect.right = anchor.screenSize.x;
                    // Fallback band, 100 px tall and screen-wide, starting 50 px above the page's
                    // middle plus margins. For example, page height 1800, margin 30 and topOffset
                    // 60 give 940 to 1040. These values are pixels, not dp.
                    rect.top = pageView.getHeight() / 2 + verticalMargin + anchor.topOffset - 50;
                    rect.bottom = rect.top + 100;
                }
            }
        }
        else {
            // multi-line selection, and prefer below last line

            // check last line first

            rect = anchor.toScreenRect(lineRects.get(lineRects.size() - 1));
            //Is there room for the pop-up window below the last line?
            if (anchor.screenSize.y - rect.bottom - anchor.bottomMargin - verticalMargin >= popupHeight) {
                // Mirror of the branch above, but the space below the last line is checked first.
                rect.bottom += anchor.bottomMargin;
                rect.top = 0;
            }
            else {

                // check first line
                rect = anchor.toScreenRect(lineRects.get(0));
                //Is there room for the pop-up window above the first line?
                if (rect.top >= (popupHeight + verticalMargin + anchor.topMargin)) {
                    rect.bottom = anchor.screenSize.y;
                    rect.top -= anchor.topMargin;
                }
                else {

                    //No room above or below: use a band around the middle of the page
                    rect.left = 0;
                    rect.right = anchor.screenSize.x;
                    // Same 100 px middle band as in the prefer-above branch.
                    rect.top = pageView.getHeight() / 2 + verticalMargin + anchor.topOffset-50;
                    rect.bottom = rect.top + 100;
                }
            }
        }
        return rect;
    }


    public int getMaxPopupWidth() {
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Screen width minus margins and side padding on both sides, but never below 320dp. For
        // example, 1080 px with a margin of 30 px and no padding gives 1020.
        return Math.max(screenSize.x - horizontalMargin * 2 - sidePadding * 2, UIUtil.dpToPx(320));
    }
}
