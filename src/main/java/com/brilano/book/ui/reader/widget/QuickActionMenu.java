/*
 * Builds a horizontal popup menu of tappable action items and decides its width, its place on
 * screen and which scroll arrow it shows. addActionItem inflates each item into the track inside a
 * horizontal scroller and wires its click to the listener and to dismissal. measureContent caps
 * the width at maxVisibleItems when there are more items, and the inner ArrowController then shows
 * a left or right arrow. That arrow swaps with its previous state on a tap or when the scroller
 * reaches an end. computeLeft and computeTop place the popup around the anchor rectangle, giving
 * any overflow width to two tap-to-dismiss anchor views, while hiddenCount feeds every width check
 * until onDismiss resets it.
 */
package com.brilano.book.ui.reader.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window that can be used to display an action list. The list is
 * displayed using a horizontal layout.
 */
public class QuickActionMenu extends ReaderPopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Listener type with a single no-argument callback.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives item clicks with the item's position in add order and its action id, plus a notice
     * forwarded from onConfigurationChanged2.
     */
    public interface OnActionItemClickListener {
        void onItemClick(QuickActionMenu source, int pos, int actionId);

        void onConfigurationChanged();
    }

    /**
     * Items in the order they were added; a click looks its item up here by that add-order index
     * to read isSticky.
     */
    protected List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener itemClickListener;
    /**
     * Item views keyed by action id; SparseArray.append replaces the view already stored under a
     * repeated id, while both views stay in the track.
     */
    private SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Views that onDismiss makes VISIBLE again before clearing this map.
     */
    private SparseArray<View> hiddenViews = new SparseArray<View>();
    /**
     * Subtracted from actionItems.size() in every width and fit check; onDismiss resets it to 0.
     */
    private int hiddenCount = 0;
    /**
     * Number of items added so far; each new item captures the current value as its click index.
     */
    private int itemCount;
    private ViewGroup trackContainer;
    private View anchorLeft, anchorRight;
    /**
     * Child position in trackContainer for the next item view; it starts at 0 and grows by one per
     * added item, so items appear in add order.
     */
    private int insertIndex;
    protected ArrowController arrowController;
    private int mode;

    /**
     * Tracks which scroll arrow is shown and computes popup widths; its constructor reads item and
     * arrow widths through contentView, so the layout must already be inflated when it is created.
     */
    protected class ArrowController {
        /**
         * Item count at which the popup width is capped and arrows appear; computeLeft skips
         * anchor sizing when this is Integer.MAX_VALUE.
         */
        public int maxVisibleItems = 4;
        int overflowWidth = 0;      // When all items don't fit, the width for the non-visible items that must be scrolled to be accessed
        int state = 0;  // Currently configured state: None, Left or Right
        /**
         * State restored by the next toggle; -1 matches no case in setState, so a toggle from the
         * start leaves both arrow widths as they are.
         */
        int previousState = -1;
        /**
         * Set by measureContent when the screen can hold every item; toggle then shrinks the
         * anchors instead of remembering the state it left.
         */
        boolean keepPrevious = false;
        int itemWidth;  // The width of a single item
        /**
         * Set by computeLeft: true when the popup is pinned to the left screen edge, false when
         * pinned to the right; the centered case leaves it unchanged.
         */
        boolean alignedLeft = false;
        int arrowWidth;

        public ArrowController() {
            itemWidth = QuickActionMenu.this.contentView.getResources()
                    .getDimensionPixelSize(R.dimen.reader_quick_action_menu_item_width);
            arrowWidth = QuickActionMenu.this.contentView.getResources()
                    .getDimensionPixelSize(R.dimen.reader_quick_action_menu_arrow_width);
        }


        /**
         * @param newState 0 for no arrows, 1 for the left arrow, 2 for the right arrow
         */
        public void setState(int newState) {
            state = newState;
            RelativeLayout.LayoutParams lp_left = (RelativeLayout.LayoutParams) selectedArrowLeft.getLayoutParams();
            RelativeLayout.LayoutParams lp_right = (RelativeLayout.LayoutParams) selectedArrowRight.getLayoutParams();
            // Arrow widths, not visibility, show or hide each arrow; any value other than 0, 1 or
            // 2 leaves both widths unchanged.
            switch (newState) {
                case 0:
                    lp_left.width = 0;
                    lp_right.width = 0;
                    break;
                case 1:
                    // animateArrows is true only during a toggle made by the scroller's touch
                    // listener, so measureContent and arrow taps change widths at once.
                    if (animateArrows) {
                        if (lp_left.width == 0) {
                            // The animator writes into this same LayoutParams object each frame,
                            // so after the direct assignments below it still drives the width from
                            // 0 to arrowWidth over 300 ms.
                            animateArrow(selectedArrowLeft, 0, arrowWidth);
                        }
                        if (lp_right.width == arrowWidth) {
                            animateArrow(selectedArrowRight, arrowWidth, 0);
                        }
                    }
                    lp_left.width = arrowWidth;   // Left Arrow - Flag
                    lp_right.width = 0;
                    // Posted so the scroll runs after the new widths are laid out; with the left
                    // arrow shown, the scroller jumps to its right end.
                    scroller.post(new Runnable() {
                        @Override
                        public void run() {
                            scroller.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                    break;
                case 2:
                    if (animateArrows) {
                        if (lp_left.width == arrowWidth) {
                            animateArrow(selectedArrowLeft, arrowWidth, 0);
                        }
                        if (lp_right.width == 0) {
                            animateArrow(selectedArrowRight, 0, arrowWidth);
                        }
                    }
                    lp_left.width = 0;
                    lp_right.width = arrowWidth;  // Right Arrow - Flag

                    // With the right arrow shown, the scroller is reset to its left end, leaving
                    // the remaining items to the right.
                    scroller.post(new Runnable() {
                        @Override
                        public void run() {
                            scroller.fullScroll(View.FOCUS_LEFT);
                        }
                    });
                    break;
            }
            selectedArrowLeft.setLayoutParams(lp_left);
            selectedArrowRight.setLayoutParams(lp_right);
        }

        /**
         * Animates a view's width between the two values over 300 ms, reapplying the layout params
         * each frame so the view lays out again.
         */
        protected void animateArrow(View view, final int widthFrom, final int widthTo) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            ValueAnimator anim = ValueAnimator.ofInt(widthFrom, widthTo);
            anim.setDuration(300L);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animationValue = ((Integer) animation.getAnimatedValue()).intValue();
                    lp.width = animationValue;
                    view.setLayoutParams(lp);
                }
            });
            anim.start();
        }

        /**
         * Swaps state and previousState: from state 2 with previousState 1 it shows the left arrow
         * and records 2, so the next call returns to the right arrow. With keepPrevious set,
         * previousState stays put and the anchor views shrink to zero instead.
         */
        public void toggle() {
            int toState = state;
            setState(previousState);
            if (!keepPrevious) {
                previousState = toState;
            } else {
                hideArrows();
            }
        }

        /**
         * Get the number of total visible items.
         *
         * @return current overall visible item count
         */
        public int getVisibleCount() {
            if (contentView == null) return 0;
            // Integer division drops a partial item: a maximum popup width of 1000 px with 120 px
            // items gives 8.
            return getMaxPopupWidth() / itemWidth;
        }

        /**
         * @param onlyVisible If true, only consider width of visible items
         * @return The QuickAction popup content width, in pixels
         */
        public int computeContentWidth(boolean onlyVisible) {
            int padding = 0;
            // Add any padding
            View paddingView = QuickActionMenu.this.contentView.findViewById(R.id.scroller_container);
            if (paddingView != null) {
                // Only the padding on the scrollable container is considered
                padding = paddingView.getPaddingLeft() + paddingView.getPaddingRight();
            }
            // Example with itemWidth 100, arrowWidth 20, sidePadding 10 and no container padding:
            // the capped width is 4 * 100 + 20 + 20 = 440, while six items at full width give 6 *
            // 100 + 20 = 620 with no arrow.
            if (onlyVisible) {
                return (itemWidth * maxVisibleItems) + arrowWidth + (sidePadding * 2) + padding;
            } else {
                return (itemWidth * (actionItems.size() - hiddenCount)) + (sidePadding * 2) + padding;
            }
        }

        public int getOverflowWidth() {
            // Extra width the full list needs beyond the capped one; with the figures above 620 -
            // 440 = 180, clamped to 0 when the full list is narrower.
            overflowWidth = computeContentWidth(false) - computeContentWidth(true);
            overflowWidth = Math.max(overflowWidth, 0);
            return overflowWidth;
        }
    }

    private HorizontalScrollView scroller;
    private RelativeLayout selectedArrowLeft, selectedArrowRight;
    /**
     * Raised only around toggles made by the scroller's touch listener so that setState animates
     * those arrow changes.
     */
    private boolean animateArrows = false;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public QuickActionMenu(Context context, int mode) {
        super(context);
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupLayout(R.layout.quick_action_popup_horizontal);
        itemCount = 0;
        // Created after setupLayout because its constructor reads resources through contentView.
        arrowController = new ArrowController();
        // Used by the ArrowController width sums and by computeTop to overlap the anchor point.
        sidePadding = this.context.getResources().getDimensionPixelSize(R.dimen.reader_quick_action_menu_margin);
    }

    public ActionItem getItem(int pos) {
        return actionItems.get(pos);
    }

    private void setupLayout(int layoutResource) {
        contentView = inflater.inflate(layoutResource, null);
        trackContainer = contentView.findViewById(R.id.tracks);
        anchorLeft = contentView.findViewById(R.id.anchor_left);
        anchorRight = contentView.findViewById(R.id.anchor_right);
        arrowUp = (ImageView) contentView.findViewById(R.id.arrow_down);    // Triangle always pointing down
        arrowDown = (ImageView) contentView.findViewById(R.id.arrow_up);    // Triangle always poing up
        selectedArrowLeft = (RelativeLayout) contentView.findViewById(R.id.selected_arrow_left);
        selectedArrowRight = (RelativeLayout) contentView.findViewById(R.id.selected_arrow_right);
        scroller = (HorizontalScrollView) contentView.findViewById(R.id.scroller);

        // Disables the overscroll effect at the scroller's ends.
        scroller.setOverScrollMode(View.OVER_SCROLL_NEVER);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);

        // Both arrows share one listener: tapping either toggles to the previous arrow state,
        // without animation since animateArrows is false here.
        View.OnClickListener arrowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowController.toggle();
            }
        };
        selectedArrowLeft.setOnClickListener(arrowClickListener);
        selectedArrowRight.setOnClickListener(arrowClickListener);

        View.OnClickListener anchorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss when user taps on area outside of menu
                dismiss();
            }
        };
        anchorLeft.setOnClickListener(anchorClickListener);
        anchorRight.setOnClickListener(anchorClickListener);

        // During a drag, reaching the left end while the left arrow shows, or the right end while
        // the right arrow shows, toggles to the other arrow with animation.
        scroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mevt) {
                int action = mevt.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // Switch the arrow once the scroller reaches either end
                        if (scroller.getScrollX() <= 0) {
                            if (arrowController.state == 1) {
                                animateArrows = true;
                                arrowController.toggle();
                                animateArrows = false;
                            }
                        } else if (scroller.getChildAt(0).getMeasuredWidth() <= scroller.getWidth() + scroller.getScrollX()) {
                            if (arrowController.state == 2) {
                                animateArrows = true;
                                arrowController.toggle();
                                animateArrows = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                // Returning false leaves the event to the scroller, so scrolling still happens.
                return false;
            }
        });
    }

    /**
     * Set listener for action item clicked.
     *
     * @param listener Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Inflates the view for a single action item.
     */
    protected View createItemView() {
        // Inflated with trackContainer as parent only for its layout params; addActionItem
        // attaches the view itself at insertIndex.
        return inflater.inflate(R.layout.quick_action_item_horizontal, trackContainer, false);
    }

    /**
     * Add action item.
     *
     * @param action {@link ActionItem}
     */
    public void addActionItem(ActionItem action) {
        actionItems.add(action);
        String title = action.getTitle();
        Drawable icon = action.getIcon();
        View container = createItemView();
        final ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(tv.belreria.auth.R.id.tv_title);
        // Icon and title are each shown only when present; a null or empty title hides the text
        // view.
        if (icon != null) {
            img.setImageDrawable(icon);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null && !title.isEmpty()) {
            text.setText(title);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }

        // Captured before itemCount grows, so the first item clicks as 0 and the second as 1,
        // matching its position in actionItems.
        final int index = itemCount;
        final int actionId = action.getActionId();

        // Dims the icon to half alpha while pressed and restores it on release or cancel;
        // returning false lets the click listener still fire.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img.setAlpha(128);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        img.setAlpha(255);
                        break;
                }
                return false;
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, and sticky items keep the popup open after
                // the click.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickActionMenu.this, index, actionId);
                }

                if (!getItem(index).isSticky()) {
                    dismiss();
                }
            }
        });

        container.setFocusable(true);
        container.setClickable(true);

        itemViews.append(actionId, container);
        trackContainer.addView(container, insertIndex);

        itemCount++;
        insertIndex++;
        // A preliminary right-arrow state once the count reaches maxVisibleItems; measureContent
        // sets the state again when measuring.
        if (itemCount >= arrowController.maxVisibleItems) {
            arrowController.state = 2;   //  Guess the arrow state; Near enough!
        }
    }

    /**
     * Makes every hidden item view visible again and resets hiddenCount, so the next measurement
     * counts all items.
     */
    @Override
    public void onDismiss() {
        hiddenCount = 0;
        for (int i = 0; i < hiddenViews.size(); ++i) {
            int id = hiddenViews.keyAt(i);
            View v = hiddenViews.get(id);
            v.setVisibility(View.VISIBLE);
        }
        hiddenViews.clear();
    }

    /**
     * Computes the popup width from the number of items and sets up the scroll arrows.
     */
    @Override
    protected int[] measureContent() {
        // Keeps the superclass result and overrides only result[0], the width.
        int[] result = super.measureContent();

        // Customize the width
        int itemCount = actionItems.size();
        // With maxVisibleItems 4, four or fewer non-hidden items get the full width and no arrows.
        if (itemCount - hiddenCount <= arrowController.maxVisibleItems) {
            result[0] = arrowController.computeContentWidth(false);
            arrowController.setState(0);
        } else {
            // With more items, the popup takes the full width if the screen fits them all, and
            // keepPrevious makes the next toggle shrink the anchors; otherwise the width is capped
            // at four items plus an arrow.
            if (arrowController.getVisibleCount() >= itemCount - hiddenCount) {
                arrowController.keepPrevious = true;
                result[0] = arrowController.computeContentWidth(false);
            } else {
                arrowController.keepPrevious = false;
                result[0] = arrowController.computeContentWidth(true);
            }
            // Starts on the right arrow, which also scrolls the track back to its left end.
            arrowController.setState(2);
            // Next toggle shows the left arrow, or no arrow when all items fit
            arrowController.previousState = !arrowController.keepPrevious ? 1 : 0;
        }
        return result;
    }

    /**
     * Computes the popup's left position and sizes the side anchors so the popup stays on screen.
     */
    @Override
    protected int computeLeft(int parentWidth, int width, Rect anchorRect, int leftKeyX) {
        // Anchors are reset first so they keep no overflow width from an earlier placement.
        anchorLeft.getLayoutParams().width = 0;
        anchorRight.getLayoutParams().width = 0;

        int result = 0;
        int itemCount = actionItems.size();
        // The popup is pinned to a screen edge only when centering it on the anchor would cross
        // one; e.g. width 620 on a 1080 px screen with centerX 200 gives 200 - 310 < 0.
        if (anchorRect.centerX() - (width / 2) < 0 || anchorRect.centerX() + (width / 2) >= parentWidth) {

            // With centerX 200 the popup starts at 0 and the right anchor takes the overflow
            // width; with centerX 900 it starts at 1080 - 620 = 460 and the left anchor takes it.
            if (anchorRect.centerX() <= parentWidth / 2) {
                arrowController.alignedLeft = true;
                // Anchor is in the left half: align the popup with the left edge of the screen

                if (arrowController.getVisibleCount() >= itemCount - hiddenCount && arrowController.maxVisibleItems != Integer.MAX_VALUE) {
                    anchorLeft.getLayoutParams().width = 0;
                    anchorRight.getLayoutParams().width = arrowController.getOverflowWidth();
                }
                result = 0;

            } else {
                arrowController.alignedLeft = false;
                // Anchor is in the right half: align the popup with the right edge of the screen

                result = parentWidth - width;

                if (arrowController.getVisibleCount() >= itemCount - hiddenCount && arrowController.maxVisibleItems != Integer.MAX_VALUE) {
                    anchorLeft.getLayoutParams().width = arrowController.getOverflowWidth();
                    anchorRight.getLayoutParams().width = 0;
                }
            }
        } else {
            // Use the center of the anchor as a base point:
            result = anchorRect.centerX() - (width / 2);

            if (arrowController.getVisibleCount() >= itemCount - hiddenCount && arrowController.maxVisibleItems != Integer.MAX_VALUE) {
                // The overflow is split between both anchors; integer halves drop one pixel when
                // it is odd.
                anchorLeft.getLayoutParams().width = arrowController.getOverflowWidth() / 2;
                anchorRight.getLayoutParams().width = arrowController.getOverflowWidth() / 2;
            }
        }
        return result;
    }

    /**
     * Calculate the vertical pixel position based on the top side of the Rect
     */
    @Override
    protected int computeTop(int popupWidth, int popupHeight, Rect parentRect, int selectedRait, boolean inputMethodVisible) {
        // Placed below the anchor when the space above it, parentRect.top, is no more than
        // popupHeight plus selectedRait: top 100, height 150 and selectedRait 20 give 100 <= 170.
        if (parentRect.top <= popupHeight + selectedRait) {
            return parentRect.bottom - sidePadding +  // Adjust to anchor point
                    context.getResources().getDimensionPixelSize(R.dimen.reader_quick_action_menu_offset_when_bottom);

        } else if (popupWidth - parentRect.bottom <= popupHeight + selectedRait) {
            return parentRect.top - popupHeight + sidePadding   // Adjust to anchor point
                    // Padding surrounding the image cuts the corner; fudge the margin by moving the popup up.
                    - context.getResources().getDimensionPixelSize(R.dimen.reader_quick_action_menu_offset_when_top);
        } else {
            // When neither test above holds, the popup goes above the anchor while the input
            // method is visible, and otherwise below it without the extra bottom offset.
            if (inputMethodVisible) {
                return parentRect.top - popupHeight + sidePadding
                        // Padding surrounding the image cuts the corner; fudge the margin by moving the popup up.
                        - context.getResources().getDimensionPixelSize(R.dimen.reader_quick_action_menu_offset_when_top);
            } else {
                return parentRect.bottom - sidePadding;
            }
        }
    }

    /**
     * Shrinks each anchor with a nonzero width to 0 using the animator's default duration; the
     * params are changed in place, so requestLayout is called on every frame.
     */
    public void hideArrows() {
        final int width1 = anchorLeft.getLayoutParams().width;
        final int width2 = anchorRight.getLayoutParams().width;
        if (width1 > 0) {
            ValueAnimator anim = ValueAnimator.ofInt(width1, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animationValue = ((Integer) animation.getAnimatedValue()).intValue();
                    anchorLeft.getLayoutParams().width = animationValue;
                    anchorLeft.requestLayout();
                }
            });
            anim.start();
        }
        if (width2 > 0) {
            ValueAnimator anim = ValueAnimator.ofInt(width2, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animationValue = ((Integer) animation.getAnimatedValue()).intValue();
                    anchorRight.getLayoutParams().width = animationValue;
                    anchorRight.requestLayout();
                }
            });
            anim.start();
        }
    }

    @Override
    protected void onConfigurationChanged2(Configuration newConfig) {
        // Forwarded only when a listener is set; the menu does nothing else on a configuration
        // change.
        if (itemClickListener != null) {
            itemClickListener.onConfigurationChanged();
        }
    }
}
