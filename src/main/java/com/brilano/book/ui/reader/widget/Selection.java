/*
 * Selects text on a reader page: a touch on text starts a selection, dragging either handle
 * resizes it, and lifting the finger shows a quick-action menu with copy and correction. Touches
 * come in through beginSelection and onTouchEvent, which call beginMove and moveSelection. These
 * hit-test the page with coordinate2Position, store the range through setSelection (which also
 * hands the range to the page) and invalidate the host and page views. draw paints the start and
 * end marks and, while a handle is dragged, a circular glass that redraws the page view clipped to
 * a circle. Many paths call pageView without a null check, so attach supplies the views before
 * touches arrive, and hide resets all state and notifies the listener.
 */
package com.brilano.book.ui.reader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.brilano.book.R;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.PositionType;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.PageView;
import com.brilano.book.ui.util.DrawUtils;
import com.brilano.book.ui.widget.ToastUtils;
import com.brilano.book.utils.ClipboardHelper;
import com.brilano.book.utils.MathUtils;
import tv.athena.klog.api.KLog;

/**
 * 选择文字的功能
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Selection {
    // Tag for the KLog error written when drawing the glass fails.
    private static final String TAG = Selection.class.getSimpleName();
    static {
        // Runs once when the class loads, before any VectorDrawableCompat mark is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private final Context context;
    // Circle of radius glassRadius centred at (glassRadius, glassRadius), so it fills a square of
    // side 2r whose top-left is the origin; draw translates the canvas to the glass's top-left
    // corner before clipping with it.
    private final Path glassClipPath = new Path();
    // Gap between the finger and the bottom of the glass when the glass is drawn above the touch
    // point.
    private int glassTopOffset;
    private int glassRadius;
    // Margins by which the glass frame drawable extends past the 2r circle on each side, leaving
    // room for its shadow.
    private int glassShadowHorizontal;
    private int glassShadowTop;
    private int glassShadowBottom;
    private Drawable startMarkDrawable;
    private Drawable endMarkDrawable;
    private Drawable glassDrawable;
    // Horizontal overlap of a mark with its character, and the vertical gap between the
    // character's bottom and the mark's top.
    private int markShadowWidth;
    private int markShadowOffsetY;
    private QuickActionMenu actionMenu = null;
    private int startMarkWidth;
    private int startMarkHeight;
    private boolean selectionReady = false;
    // True from a successful beginMove until hide; it gates touch handling, drawing and menu
    // actions.
    private boolean selectionActive = false;
    // True while a finger holds a handle; together with changingSelection it turns on the glass.
    private boolean moving = false;
    // Set by each beginMove; if the last ACTION_DOWN grabbed nothing, the following up or cancel
    // hides the selection.
    private boolean changingSelection = false;
    // Inclusive positions relative to the page start (row minus getPageStart), or -1 when nothing
    // is selected; setSelection keeps start no greater than end.
    private int selectionStart = -1;
    private int selectionEnd = -1;
    private final Rect tmpRect = new Rect();
    private final Node.PositionInfo hitPosition = new Node.PositionInfo();
    private PageView pageView;
    private Dimension settings;
    // The fixed end of the selection while dragging; the other end follows the finger.
    private int anchorPos;
    // Whether the anchor is the start side of the selection; moveSelection reads it to decide how
    // to re-anchor when a handle crosses the other one.
    private boolean anchorAtStart;
    // The position where a new selection began; they are set only when beginMove starts a new
    // selection.
    private int moveStart;
    private int moveEnd;
    // View coordinates of the corner of the character under the moving handle, which the glass
    // uses to centre the page content.
    private float handleX;
    private float handleY;
    // Records which handle area was tested last. Because beginMove tests the end area first, a
    // press that misses both areas leaves it true; hide resets it to null.
    private Boolean isStartHandle = null;
    // Stepped by the handler messages and kept within -4 to 4; hide resets it to 0.
    private int handleOffset = 0;
    // Page margins inside the view; subtracting them turns an event's view coordinates into the
    // page coordinates the page methods expect.
    private int offsetX;
    private int offsetY;
    // Recycled and cleared on up or cancel; attach passes it to moveSelection when a layout was
    // pending.
    private MotionEvent pendingEvent = null;
    // While true, draw returns at once and move events are ignored; attach rebuilds the text
    // cache, clears it and replays pendingEvent.
    private boolean pendingLayout;
    // Set as soon as the finger leaves the [moveStart, moveEnd] range and kept until hide, so
    // coming back into that range no longer pins the selection to it.
    private boolean anchorCrossed = false;
    // Raw event coordinates of the last accepted touch, used to place the glass.
    private float touchX;
    private float touchY;

    // Set by the handler, false for message 1 and true for message 2.
    private boolean endHandle = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (handleOffset > -4) {
                    handleOffset--;
                    pendingLayout = true;
                    endHandle = false;
                }
            } else if(msg.what == 2) {
                if (handleOffset < 4) {
                    handleOffset++;
                    pendingLayout = true;
                    endHandle = true;
                }
            }
            super.handleMessage(msg);
        }
    };
    private View hostView;
    private boolean dirty = false;
    private boolean pendingShow = false;
    private SelectionListener listener;

    // Reads the margins and glass sizes, builds the clip circle and loads the start mark at once;
    // Preconditions throws if the vector cannot be created, and its size is used for the hit areas
    // of both handles.
    public Selection(Context context) {
        this.context = context;
        offsetX = PageView.getLeftRightMargin(context);
        offsetY = PageView.getTopMargin(context);
        glassTopOffset = this.context.getResources().getDimensionPixelSize(R.dimen.reader_selection_glass_top_offset);
        glassRadius = this.context.getResources().getDimensionPixelSize(R.dimen.reader_selection_glass_radius);
        glassShadowHorizontal = this.context.getResources().getDimensionPixelSize(R.dimen.reader_selection_glass_shadow_horizontal);
        glassShadowTop = this.context.getResources().getDimensionPixelSize(R.dimen.reader_selection_glass_shadow_top);
        glassShadowBottom = this.context.getResources().getDimensionPixelSize(R.dimen.reader_selection_glass_shadow_bottom);
        glassClipPath.addCircle(glassRadius, glassRadius, glassRadius, Path.Direction.CW);
        markShadowWidth = (int)this.context.getResources().getDimension(R.dimen.reader_select_mark_shadow_width);
        markShadowOffsetY = this.context.getResources().getDimensionPixelSize(R.dimen.reader_select_mark_shadow_offset_y);
        startMarkDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.icon_select_mark_start, context.getTheme());
        Preconditions.checkNotNull(startMarkDrawable);
        startMarkWidth = startMarkDrawable.getIntrinsicWidth();
        startMarkHeight = startMarkDrawable.getIntrinsicHeight();
    }

    // settings gives the page width that moveSelection compares x against when dragging backward;
    // the one-argument constructor leaves it null.
    public Selection(Context context, Dimension settings) {
        this(context);
        this.settings = settings;
    }

    // Each constant is one menu entry; its ordinal is the action id, and onItemClick maps the id
    // back through values(), so reordering constants changes the ids.
    enum Actions {
        COPY(R.string.reader_copy, R.drawable.icon_reader_selection_menu_copy) {
            @Override
            @SuppressWarnings("StringConcatenationInLoop")
            public void call(Selection selection, PageView pageView, Context context,
                             int start, int end) {
                String copyText = pageView.getPage().getText(start, end);
                // Only non-empty text goes to the clipboard, with a log line and a toast.
                if (!TextUtils.isEmpty(copyText)) {
                    ClipboardHelper.copyText(context, copyText);
                    logInfo("copy pos[%d,%d],text[%s]", start, end, copyText);
                    ToastUtils.showBottom("");
                }
            }
        },
        CORRECTION(R.string.reader_correction, R.drawable.icon_reading_selected_menu_correction) {
            @Override
            public void call (Selection selection, PageView pageView, Context context,
                              int start, int end) {
                String selectText = pageView.getPage().getText(start, end);
                // Opens the error-recovery route, passing the chapter title under bookId and the
                // selected text.
                ARouter.getInstance()
                        .build("/Home/ErrorRecovery")
                        .withString("bookId", pageView.getPage().getChapterTitle())
                        .withString("key_other_error", selectText)
                        .navigation();
                // 选区纠错
                Selection.onCorrectionRequested(context, start, end - start + 1,
                        pageView.getPage().getChapterTitle(), pageView.getPage().getChapterIdx(), pageView);
            }
        };

        final int title;
        final int icon;

        Actions(int title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        /**
         * The item's title comes from the title resource and its id is the ordinal.
         */
        public ActionItem actionItem(Context context) {
            ActionItem actionItem = new ActionItem();
            actionItem.setTitle(context.getResources().getString(title));
            actionItem.setActionId(ordinal());
            return actionItem;
        }

        public int getId() {
            return ordinal();
        }

        public abstract void call(Selection selection, PageView pageView, Context context, final int start, final int end);
    }

    // Creates the menu only once, adding one item per Actions constant in declaration order.
    public void initMenu() {
        if (actionMenu == null) {
            actionMenu = new QuickActionMenu(context, 0);
            for(final Actions actions : Actions.values()) {
                actionMenu.addActionItem(actions.actionItem(context));
            }

            QuickActionMenu.OnActionItemClickListener listener = new QuickActionMenu.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickActionMenu source, int pos, int actionId) {
                    // The id range check and selectionActive keep a click that arrives after hide
                    // from acting; after the action, hide clears the selection and dismisses the
                    // menu.
                    if (actionId >= 0 && actionId < Actions.values().length && selectionActive) {
                        final Actions actions = Actions.values()[actionId];
                        actions.call(Selection.this, pageView, context, selectionStart, selectionEnd);
                        final int startPos = selectionStart;
                        final int endPos = selectionEnd;
                        hide();
                    }
                }

                @Override
                public void onConfigurationChanged() {
                    // The selection is dropped whenever the menu reports a configuration change.
                    hide();
                }
            };
            actionMenu.setOnActionItemClickListener(listener);
        }
    }

    private void showMenu(MotionEvent event) {
        final CompositePage compositePage = pageView.getPage();
        // showUp is the negation of isSelectedAt(selectionStart); together with the menu height it
        // goes to getSelectionRect, which returns the anchor rectangle for the menu.
        final boolean showUp = !compositePage.isSelectedAt(selectionStart);
        Rect rect = QuickActionMenu.getSelectionRect(pageView, selectionStart, selectionEnd,
            context.getResources().getDimensionPixelSize(R.dimen.reader_quick_action_menu_height), showUp);
        showMenuAt(rect);
    }

    private void showMenuAt(Rect rect) {
        if (actionMenu == null) {
            initMenu();
        }
        actionMenu.showAtAnchor(pageView, rect, true);
    }

    // Starts a selection only when none is active; it returns beginMove's result and fires
    // onSelectionStart only when that succeeds.
    public boolean beginSelection(MotionEvent event) {
        if (!selectionActive) {
            boolean ret = beginMove(event);
            boolean fireEvent = ret;
            if (fireEvent) {
                if (listener != null) {
                    listener.onSelectionStart();
                }
            }
            return ret;
        }
        return false;
    }

    // Returns selectionActive, so the caller treats the event as consumed while a selection
    // exists.
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (selectionActive) {
                // may grab one of the selection handles
                beginMove(event);
            }

            // close menu if it's shown
            if (actionMenu != null) {
                actionMenu.dismiss();
            }
        }

        if (selectionActive) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Moves are ignored while a layout is pending or when the down did not grab text
                // or a handle.
                if (!pendingLayout && changingSelection) {
                    moveSelection(event);
                }
            }

            if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
                moving = false;
                if (pendingEvent != null) {
                    pendingEvent.recycle();
                    pendingEvent = null;
                }
                removeScrollMessages();

                // On release, the selection survives only if a handle was being changed and no
                // layout is pending; a tap that missed both handles set changingSelection to false
                // in beginMove and lands in hide.
                if (changingSelection && !pendingLayout && pageView != null) {
                    invalidateViews();
                } else {
                    hide();
                }
            }

            // selectionActive is checked again because hide above may have just cleared it.
            if (action == MotionEvent.ACTION_UP && selectionActive) {
                showMenu(event);
            }
        }
        return selectionActive;
    }

    // Draws nothing without a page view, an active selection or while a layout is pending; the
    // canvas is shifted by the host's scroll so the marks line up with the page content.
    public void draw(Canvas canvas) {
        if (pageView == null || !selectionActive || pendingLayout) {
            return;
        }
        canvas.save();
        canvas.translate(hostView.getScrollX(), hostView.getScrollY());
        if (pageView.getPage() != null) {
            final int markShadowWidth = this.markShadowWidth;
            final int markShadowOffsetY = this.markShadowOffsetY;
            final int startPos = selectionStart;
            if (!pendingLayout || !endHandle) {
                // draw startPos sign
                if (pageView.getPage().position2Coordinate(startPos, tmpRect)) {
                    Drawable drawable = startMarkDrawable;
                    tmpRect.offset(offsetX, offsetY);
                    drawable.setBounds(tmpRect.left - drawable.getIntrinsicWidth() + markShadowWidth, tmpRect.bottom + markShadowOffsetY,
                        tmpRect.left + markShadowWidth, tmpRect.bottom + markShadowOffsetY + drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
            }

            final int endPos = selectionEnd;
            if (!pendingLayout || endHandle) {
                // draw endPos sign
                if (pageView.getPage().position2Coordinate(endPos, tmpRect)) {
                    Drawable drawable = getEndMarkDrawable();
                    tmpRect.offset(offsetX, offsetY);
                    // The end mark hangs below and to the right of the last character, overlapping
                    // it by markShadowWidth.
                    drawable.setBounds(tmpRect.right - markShadowWidth, tmpRect.bottom + markShadowOffsetY,
                        tmpRect.right + drawable.getIntrinsicWidth() - markShadowWidth, tmpRect.bottom + markShadowOffsetY + drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
            }

            logInfo("Selection#draw startPos[%d], endPos[%d], selection[%d,%d]",
                startPos, endPos, selectionStart, selectionEnd);
        }
        // While a handle is being dragged, draw the magnifier glass.
        try {
            if (moving && changingSelection) {
                // Keeps the glass's left edge within [50, width - 2r - 50]: with width 1080 and r
                // 100, a touch at x 20 gives 50 and one at x 1050 gives min(950, 830) = 830.
                int anchorX = Math.min(Math.max(((int) touchX - glassRadius), 50), canvas.getWidth() - glassRadius * 2 - 50);
                // The glass goes above the finger when there is room for its height, the top
                // offset and a 50 px margin; otherwise it is drawn below, at touchY + r.
                if (touchY > glassRadius * 2 + glassTopOffset + 50) {
                    canvas.save();
                    canvas.translate(anchorX, touchY - glassRadius * 2 - glassTopOffset);
                    // After clipping to the circle at the glass origin, the x shift is undone so
                    // the following offsets are measured from the left edge of the canvas, and the
                    // circle is filled with white before the page is drawn.
                    canvas.clipPath(glassClipPath);
                    canvas.translate(-anchorX, 0);
                    canvas.drawColor(Color.WHITE);
                    // The glass centre is clamped to [r + 50, width - 50 - r].
                    int anchorCenterX = Math.max((int) Math.min(this.touchX, canvas.getWidth() - 50 - glassRadius), glassRadius + 50);
                    // The horizontal shift moves handleX toward the glass centre but is bounded on
                    // both sides, leaving a 2 dp margin, so the page is not pulled past its edges;
                    // the vertical shift puts handleY at the glass centre unless that would move
                    // the page's bottom above the glass bottom.
                    int left = (int) Math.max(anchorCenterX - handleX - handleX * 0.0f, glassRadius + anchorCenterX + DrawUtils.dpToPx(2.0f) - (canvas.getWidth() * 1.0f));
                    canvas.translate(
                        Math.min(left, anchorCenterX - glassRadius - DrawUtils.dpToPx(2.0f)),
                        (int) Math.max(glassRadius - handleY * 1.0f, glassRadius * 2 - canvas.getHeight() * 1.0f));
                    // The scale is 1, so the glass shows the page at its normal size.
                    canvas.scale(1.0f, 1.0f);
                    pageView.draw(canvas);
                    canvas.restore();
                    // Back at the glass origin without the clip, the frame drawable is drawn with
                    // its shadow margins around the circle.
                    canvas.translate(anchorX, touchY - glassRadius * 2 - glassTopOffset);
                    getGlassDrawable().setBounds(-glassShadowHorizontal, -glassShadowTop, glassRadius * 2 + glassShadowHorizontal, glassRadius * 2 + glassShadowBottom);
                    getGlassDrawable().draw(canvas);
                } else {
                    canvas.save();
                    canvas.translate(anchorX, touchY + glassRadius + 0);
                    canvas.clipPath(glassClipPath);
                    canvas.translate(-anchorX, 0);
                    canvas.drawColor(Color.WHITE);
                    int anchorCenterX = Math.max((int) Math.min(this.touchX, canvas.getWidth() - 50 - glassRadius), glassRadius + 50);
                    int maxOffset = (int) Math.max(anchorCenterX - handleX - handleX * 0.0f, glassRadius + anchorCenterX + DrawUtils.dpToPx(2.0f) - (canvas.getWidth() * 1.0f));
                    int canvasOffset = Math.min(maxOffset, anchorCenterX - glassRadius - DrawUtils.dpToPx(2.0f));
                    // The vertical shift is never positive, so below the finger the page is only
                    // moved up, never down.
                    int scrollY = (int) Math.min(glassRadius - handleY * 1.0f, 0);
                    canvas.translate(canvasOffset, scrollY);
                    canvas.scale(1.0f, 1.0f);
                    pageView.draw(canvas);
                    canvas.restore();
                    canvas.translate(anchorX, touchY + glassRadius + 0);
                    getGlassDrawable().setBounds(-glassShadowHorizontal, -glassShadowTop, glassRadius * 2 + glassShadowHorizontal, glassRadius * 2 + glassShadowBottom);
                    getGlassDrawable().draw(canvas);
                }
            }
        } catch (Exception e) {
            // Failures while drawing the glass are logged and not thrown out of draw.
            KLog.error(TAG, "Exception:", e, new Object[0]);
        }
        canvas.restore();
    }

    // Loaded on first use and cached afterwards.
    private Drawable getGlassDrawable() {
        if (glassDrawable == null) {
            glassDrawable = context.getResources().getDrawable(R.drawable.reader_selection_glass);
        }
        return glassDrawable;
    }

    // Loaded on first use, unlike the start mark, whose size the constructor needs for the hit
    // areas.
    private Drawable getEndMarkDrawable() {
        if (endMarkDrawable == null) {
            endMarkDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.icon_select_mark_end, context.getTheme());
        }
        return endMarkDrawable;
    }

    // Fires onSelectionEnd before the reset and onSelectionCancel after it, every time hide runs,
    // including after a menu action; setSelection(-1, -1) hands the range [-1, -1] to the page.
    public void hide() {
        logInfo("hide" + describeState());
        if (listener != null) {
            listener.onSelectionEnd();
        }
        selectionReady = false;
        selectionActive = false;
        moving = false;
        changingSelection = false;
        anchorCrossed = false;
        handleOffset = 0;
        pendingShow = false;
        setSelection(-1, -1);
        invalidateViews();
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        isStartHandle = null;

        if(listener != null) {
            listener.onSelectionCancel();
        }
    }

    // Stores the views; if a layout was pending, it rebuilds the page's text cache at the host's
    // size, clears the flag and replays pendingEvent through moveSelection.
    public void attach(View hostView, PageView pageView) {
        this.hostView = hostView;
        if (pageView != null) {
            this.pageView = pageView;
        } else {
            this.pageView = null;
        }
        if (pendingLayout) {
            if (pageView != null) {
                pageView.buildTextCache(hostView.getWidth(), hostView.getHeight());
            }
            pendingLayout = false;
            moveSelection(pendingEvent);
        }
    }

    private void removeScrollMessages() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    // Converts the event to page coordinates. With no selection, a touch inside text starts a
    // one-character selection anchored at its start. With a selection, the end handle area is
    // tested first: grabbing the end keeps the start as anchor, and grabbing the start keeps the
    // end as anchor. Returns whether anything was grabbed.
    private boolean beginMove(MotionEvent event) {
        int x = (int) (event.getX() - offsetX);
        int y = (int) (event.getY() - offsetY);
        int pos = -1;
        anchorPos = -1;
        if (!selectionActive) {
            if (hitStartHandle(x, y, hitPosition)) {
                // Positions are kept relative to the page start, as in every other place that
                // derives a position from a row.
                anchorPos = hitPosition.row - pageView.getPage().getPageStart();
                Log.i("", "begin move anchorUiPosition:" + anchorPos);
                anchorAtStart = true;
                anchorCrossed = false;
                pos = anchorPos;
                moveStart = moveEnd = pos;
                setSelection(moveStart, moveEnd);
                selectionActive = true;
            }
        } else {
            if (hitEndHandleArea(x, y)) {
                anchorPos = selectionStart;
                anchorAtStart = true;
                pos = selectionEnd;
            } else if (hitStartHandleArea(x, y)) {
                anchorPos = selectionEnd;
                anchorAtStart = false;
                pos = selectionStart;
            }
        }

        // On a hit, the raw touch point is stored and the handle point is taken from the rectangle
        // of the end being moved.
        if (pos != -1) {
            selectionActive = true;
            changingSelection = true;
            moving = true;
            touchX = event.getX();
            touchY = event.getY();
            pageView.getPage().position2Coordinate(pos, tmpRect);
            updateHandlePosition(tmpRect);
            invalidateViews();
        } else {
            changingSelection = false;
        }

        logInfo("#beginMove: pos[%d], pageEvent[%d,%d], screen[%f,%f], view[%f,%f], " + describeState(),
            pos, x, y, touchX, touchY, handleX, handleY);

        return pos != -1;
    }

    // Returns true whenever a selection is active, even if the touch hits no text.
    private boolean moveSelection(MotionEvent event) {
        if (selectionActive) {
            int x = (int) (event.getX() - offsetX);
            int y = (int) (event.getY() - offsetY);

            // 修正选区时焦点的位置
            if (isStartHandle != null) {
                float height = tmpRect.bottom - tmpRect.top;
                if (isStartHandle) {
                    float drawY = height + handleY;
                    if (Math.abs(event.getY() - drawY) < height * 0.5) {
                        y = (int)(drawY - offsetY - 1);
                    }
                } else {
                    // 修正上移后picker的RECT 要移到picker的底边上
                    y -= getEndMarkDrawable().getIntrinsicHeight()/2;
                }
            }

            // hitSelectable accepts every position type except NONE, which is looser than the
            // INNER hit that beginMove needs to start a selection.
            if (hitSelectable(x, y, hitPosition)) {
                int pos = hitPosition.row - pageView.getPage().getPageStart();
                pageView.getPage().position2Coordinate(pos, tmpRect);
                int startValue = moveStart, endValue = moveEnd;
                boolean isInRange = MathUtils.inRange(startValue, endValue, pos);
                if (!isInRange) {
                    anchorCrossed = true;
                }

                // While the finger stays inside the starting range and has never left it, the
                // selection stays at that range.
                if (isInRange && !anchorCrossed) {
                    setSelection(startValue, endValue);
                    updateHandlePosition(tmpRect);
                } else if (pos > anchorPos) {
                    if (tmpRect.centerX() < x || x < 0) {
                        // When the start handle, anchored at the end, crosses past it, the anchor
                        // is moved: to the character before the page's first position if the page
                        // starts after the old end, otherwise to the character after the old end,
                        // and the anchor then counts as the start.
                        if (anchorPos == selectionEnd && !anchorAtStart) {
                            int[] bounds = pageView.getPage().getPageBounds();
                            // Page bounds are made relative to the page start so they compare with
                            // pos and the selection.
                            bounds[0] -= pageView.getPage().getPageStart();
                            bounds[1] -= pageView.getPage().getPageStart();
                            if (bounds[0] > selectionEnd) {
                                // 向右跨页选择
                                anchorPos = pageView.getPage().previousUiPosInChar(bounds[0]);
                            } else {
                                // 向左回选
                                anchorPos = pageView.getPage().nextUiPosInChar(selectionEnd);
                            }
                            anchorAtStart = true;
                        }
                        setSelection(anchorPos, pos);
                        updateHandlePosition(tmpRect);
                    } else {
                        int previous = pageView.getPage().previousUiPosInChar(pos);
                        if (previous >= anchorPos) {
                            pageView.getPage().position2Coordinate(previous, tmpRect);
                            setSelection(anchorPos, previous);
                            updateHandlePosition(tmpRect);
                        }
                    }
                } else {
                    // Mirror of the forward case: before the anchor, the character is included
                    // when x is left of its centre or beyond the page width from settings;
                    // otherwise the selection ends at the next character, as long as it does not
                    // pass the anchor.
                    if (tmpRect.centerX() > x || x > settings.getWidth()) {
                        // When the end handle, anchored at the start, crosses before it, the
                        // anchor moves to the character after the page's last position if the page
                        // ends before the old start, otherwise to the character before the old
                        // start, and it then counts as the end.
                        if (anchorPos == selectionStart && anchorAtStart) {
                            int[] bounds = pageView.getPage().getPageBounds();
                            bounds[0] -= pageView.getPage().getPageStart();
                            bounds[1] -= pageView.getPage().getPageStart();
                            if (bounds[1] < selectionStart) {
                                // 向左跨页选择
                                anchorPos = pageView.getPage().nextUiPosInChar(bounds[1]);
                            } else {
                                // 向右回选
                                anchorPos = pageView.getPage().previousUiPosInChar(selectionStart);
                            }
                            anchorAtStart = false;
                        }
                        setSelection(anchorPos, pos);
                        updateHandlePosition(tmpRect);
                    } else {
                        int next = pageView.getPage().nextUiPosInChar(pos);
                        if (next <= anchorPos) {
                            pageView.getPage().position2Coordinate(next, tmpRect);
                            setSelection(anchorPos, next);
                            updateHandlePosition(tmpRect);
                        }
                    }
                }

                // The touch point is updated only when the move hit text, so the glass stays at
                // the last accepted spot.
                touchX = event.getX();
                touchY = event.getY();
                logDebug("#moving: pos[%d,%d], fixedPosition[%d], pageEvent[%d,%d], screen[%f,%f], view[%f,%f] selection[%d,%d], "
                    + describeState(), hitPosition.row, hitPosition.col, anchorPos, x, y, touchX, touchY,
                    handleX, handleY, selectionStart, selectionEnd);
                invalidateViews();
            }
            return true;
        }
        return false;
    }

    // Reads tmpRect, which every caller passes in. When the anchor is the start, the moving end is
    // the last character and the handle point is its bottom-right; otherwise it is the top-left of
    // the first character, both in view coordinates.
    private void updateHandlePosition(Rect rect) {
        if (selectionStart == anchorPos) {
            handleX = tmpRect.right + offsetX;
            handleY = tmpRect.bottom + offsetY;
        } else {
            handleX = tmpRect.left + offsetX;
            handleY = tmpRect.top + offsetY;
        }
    }

    // Only hostView is checked for null, but pageView is invalidated as well.
    private void invalidateViews() {
        if (hostView != null) {
            hostView.invalidate();
            pageView.invalidate();
        }
    }

    /**
     * @param x 页面中触摸的点x, 和 view 中的 x 相差 offsetX个像素
     * @param y 页面中触摸的点y, 和 view 中的 y 相差 offsetY个像素
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean hitStartHandle(int x, int y, Node.PositionInfo hitPosition) {
        if (pageView == null || pageView.getPage() == null) {
            return false;
        }
        final PositionType positionType = pageView.getPage().coordinate2Position(x, y, hitPosition);
        if (positionType == PositionType.INNER) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean hitSelectable(int x, int y, Node.PositionInfo hitPosition) {
        if (pageView == null || pageView.getPage() == null) {
            return false;
        }
        final PositionType positionType = pageView.getPage().coordinate2Position(x, y, hitPosition);
        if (positionType != PositionType.NONE) {
            return true;
        }
        return false;
    }

    // Builds, in page coordinates, an area below and to the left of the first character, 10%
    // larger than the start mark: with the character's bottom at 200, an offset of 4 and a mark
    // height of 60, it runs from y 204 to 270. It overwrites tmpRect and isStartHandle.
    private boolean hitStartHandleArea(int x, int y) {
        isStartHandle = true;
        if (selectionStart != -1) {
            pageView.getPage().position2Coordinate(selectionStart, tmpRect);
            tmpRect.bottom += markShadowOffsetY;
            tmpRect.top = tmpRect.bottom;
            tmpRect.right = tmpRect.left;
            tmpRect.bottom += startMarkHeight * 1.1;
            tmpRect.left -= startMarkWidth * 1.1;
            return tmpRect.contains(x, y);
        }
        return false;
    }

    // Mirror area below and to the right of the last character, sized by the start mark too;
    // selectionStart stands in for both ends because setSelection always sets them together.
    private boolean hitEndHandleArea(int x, int y) {
        isStartHandle = false;
        if (selectionStart != -1) {
            pageView.getPage().position2Coordinate(selectionEnd, tmpRect);
            tmpRect.bottom += markShadowOffsetY;
            tmpRect.top = tmpRect.bottom;
            tmpRect.left = tmpRect.right;
            tmpRect.bottom += startMarkHeight * 1.1;
            tmpRect.right+= startMarkWidth * 1.1;
            return tmpRect.contains(x, y);
        }
        return false;
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    private String describeState() {
        return String.format(
            " hasSelection[%b], moving[%b], isChangingSelection[%b]",
            selectionActive, moving, changingSelection);
    }

    private static void logInfo(String format, Object... args) {
        Log.i("Selection", String.format(format, args));
    }

    private static void logDebug(String format, Object... args) {
        Log.d("Selection", String.format(format, args));
    }

    // Orders the pair, so (9, 4) becomes start 4 and end 9, and passes the closed range to the
    // page's setVisibleRange.
    private void setSelection(int start, int end) {
        if (start <= end) {
            selectionStart = start;
            selectionEnd = end;
        } else {
            selectionStart = end;
            selectionEnd = start;
        }

        Range<Integer> range = Range.closed(selectionStart, selectionEnd);
        pageView.getPage().setVisibleRange(range);
    }

    // onSelectionStart fires from beginSelection; onSelectionEnd and onSelectionCancel both fire
    // from hide.
    public interface SelectionListener {
        /**
         * start to select text
         */
        void onSelectionStart();

        void onSelectionEnd();

        void onSelectionCancel();
    }

    public static void onCorrectionRequested(Context context, int start, int length, String entryId, int chapterId, View view) {

    }

}
