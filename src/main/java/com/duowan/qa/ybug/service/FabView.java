/*
 * Builds and places three overlay windows through WindowManager and sends taps back to FabManager.
 * The windows are a full-screen overlay with a close trigger, the draggable button, and the
 * FabMenu. updateLayout measures the screen, computes the clamping bounds, adds each window once
 * and places the menu beside the button; showFab does the same but builds new windows. Dragging
 * moves the button within the bounds, and release snaps it to the nearer side edge with a damped
 * bounce and saves its position. side records that edge so the menu opens there. Window calls go
 * through runSafely, which on failure may open the overlay permission settings and set
 * permissionPending.
 */
package com.duowan.qa.ybug.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.duowan.qa.ybug.AgentProvider;
import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.util.AndroidVersionHelper;
import com.duowan.qa.ybug.util.PermissionChecker2;
import com.duowan.qa.ybug.util.PreferenceHelper;
import com.duowan.qa.ybug.util.ScreenMetrics;

public class FabView {

    private RelativeLayout actionView;
    private FabMenu menu;
    private View overlayView;
    private ImageView fabButton;
    private ProgressBar progressBar;
    /**
     * Static, like offset and negativeOffset, so each new FabView overwrites them for every
     * instance.
     */
    private static int buttonSize;
    private Point screenSize = new Point();
    private static int offset;
    private static int negativeOffset;
    /**
     * Clamping bounds for the button window's x and y, recomputed by computeBounds from
     * screenSize, the button size and the system-bar offsets.
     */
    private int minX, maxX, minY, maxY;
    /**
     * True while a snap animation runs; onFabTapped ignores taps meanwhile.
     */
    private boolean animating;
    private Service service;
    private FabManager manager;
    /**
     * Space taken by system bars, set by applyUiVisibility or updateLegacyState; both stay 0 until
     * the action window has been added.
     */
    private int topOffset;
    private int bottomOffset;
    private WindowManager windowManager;
    private WindowManager.LayoutParams overlayParams;
    private WindowManager.LayoutParams actionParams;
    private WindowManager.LayoutParams menuParams;
    /**
     * Pointer position, window position and time captured on ACTION_DOWN; move and up events
     * measure from these.
     */
    private int touchDownX;
    private int touchDownY;
    private int startParamX;
    private int startParamY;
    private long touchDownTime;
    // 0: docked left, 1: docked right
    private int side;
    private String logTag = getClass().getSimpleName();
    /**
     * Set by runSafely after it opens the overlay settings screen; FabManager.restoreIfHidden
     * checks it and showFab clears it.
     */
    private boolean permissionPending = false;

    /**
     * negativeOffset lets the button sit offset pixels past the left edge, mirroring the +offset
     * in the right bound.
     */
    FabView(Service service, FabManager manager) {
        this.service = service;
        this.manager = manager;
        windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);
        buttonSize = this.service.getResources().getDimensionPixelSize(R.dimen.btg_fab_action_size);
        offset = this.service.getResources().getDimensionPixelOffset(R.dimen.btg_fab_action_offset);
        negativeOffset = -offset;
    }

    /**
     * Only the Service and WindowManager references change; existing windows and their params are
     * reused.
     */
    void attachService(Service service) {
        this.service = service;
        windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Without forceRecreate an existing view is kept, so updateLayout builds the overlay once and
     * showFab builds a new one.
     */
    private void createOverlayView(boolean forceRecreate) {
        if ((!forceRecreate) && (overlayView != null)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = inflater.inflate(R.layout.btg_view_fab_bg, null);
        overlayView.setTag("X-COM-YBUG-FAB-VIEW-TAG");
        View closeTrigger = overlayView.findViewById(R.id.closeTrigger);
        closeTrigger.setOnClickListener(new CloseClickListener(this));
        // Full-screen and not focusable, so key input stays with the app beneath. It starts GONE
        // until openMenu shows it.
        overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                getWindowType(),
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        overlayView.setVisibility(View.GONE);
        runSafely(new AddOverlayRunnable(this));
    }

    private void createActionView(boolean forceRecreate) {
        if ((!forceRecreate) && (actionView != null)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        actionView = (RelativeLayout) inflater.inflate(R.layout.btg_view_fab_action, null);
        actionView.setTag("X-COM-YBUG-FAB-VIEW-TAG");
        fabButton = (ImageView) actionView.findViewById(R.id.fabButton);
        progressBar = (ProgressBar) actionView.findViewById(R.id.progressBar);
        actionParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                getWindowType(),
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        actionView.setContentDescription("ybug_fab_des_normal");

        // Starts GONE; FabManager.showButtons makes it visible.
        actionView.setVisibility(View.GONE);
        actionView.setOnTouchListener(createTouchListener());
        // The button starts at the top-left corner. With x at 0, the side test gives 0, docked
        // left.
        Point pos = new Point(0, 0);
        int newX = pos.x;
        int newY = pos.y;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, which the clamping
        // bounds and menu placement assume.
        actionParams.gravity = Gravity.LEFT | Gravity.TOP;
        actionParams.x = newX;
        actionParams.y = newY;
        side = newX > screenSize.x / 2 ? 1 : 0;
        runSafely(new AddActionRunnable(this));
    }

    private void createMenuView(boolean forceRecreate) {
        if ((!forceRecreate) && (menu != null)) {
            return;
        }
        int type = getWindowType();
        menu = new FabMenu(service);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the menu reach the windows behind it.
        menuParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        menu.setTag("X-COM-YBUG-FAB-VIEW-TAG");
        menu.setVisibility(View.GONE);
        runSafely(new AddMenuRunnable(this));
        // Fills the new menu with the main items, so each rebuild puts the manager back in mode 0.
        manager.restoreMainMode();

    }

    /**
     * Apps targeting API 26 or later must use TYPE_APPLICATION_OVERLAY for overlay windows; older
     * targets get TYPE_PHONE.
     */
    @TargetApi(26)
    private int getWindowType() {
        if (AndroidVersionHelper.isOreoTargetSdk(service)) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * Runs a window call and catches any exception. Then, when PermissionChecker2 reports
     * SYSTEM_ALERT_WINDOW, the device is on API 23 or later, and Settings.canDrawOverlays is
     * false, it opens this package's overlay settings screen and marks permissionPending.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception exception) {
            Log.d(logTag,"FloatEvaluator:"+exception);
            // The ternary keeps Settings.canDrawOverlays from being called below API 23, where it
            // does not exist.
            Log.d("",PermissionChecker2.hasPermission(service, Manifest.permission.SYSTEM_ALERT_WINDOW)+" "+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(service): false));
            if (PermissionChecker2.hasPermission(service, Manifest.permission.SYSTEM_ALERT_WINDOW) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(service)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + service.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent);
                    permissionPending = true;
                }
            }
        }
    }

    /**
     * Order matters. screenSize must be measured before createActionView works out side. Both the
     * menu and action windows must exist before updateMenuPosition reads their layout params.
     */
    public void updateLayout() {
        measureScreen();
        createOverlayView(false);
        createMenuView(false);
        createActionView(false);
        updateMenuPosition();
    }

    /**
     * Clears the pending flag and builds new views for all three windows, so they are added afresh
     * after the overlay permission is granted.
     */
    public void showFab() {
        permissionPending = false;
        createOverlayView(true);
        createMenuView(true);
        createActionView(true);
        updateMenuPosition();
    }

    public boolean isPermissionPending() {
        return permissionPending;
    }

    public FabMenu getMenu() {
        return menu;

    }

    public ImageView getFabButton() {
        return fabButton;
    }

    public RelativeLayout getActionView() {
        return actionView;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getSide() {
        return side;
    }

    /**
     * computeBounds uses the current offsets, which are still 0 on the first layout; adding the
     * action window later recomputes the bounds with real offsets.
     */
    private void measureScreen() {
        screenSize.set(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        Log.d(logTag, "size: w:" + screenSize.x + " h:" + screenSize.y);
        computeBounds();
    }

    /**
     * Below KitKat no visibility flags are read, and both bar offsets are always applied.
     */
    private void updateSystemUiState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyUiVisibility(actionView.getSystemUiVisibility());
        } else {
            updateLegacyState();
        }
    }

    /**
     * A set FULLSCREEN flag zeroes topOffset, and a set HIDE_NAVIGATION flag or snapshot mode
     * zeroes bottomOffset. For example, flags with FULLSCREEN set and HIDE_NAVIGATION clear give
     * topOffset 0 and bottomOffset getSnapshotHeight() when snapshot mode is off.
     */
    private void applyUiVisibility(int from) {
        Log.d(logTag, "visibility:" + from);
        topOffset = (from & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN ? 0 : ScreenMetrics.getSnapshotWidth();
        bottomOffset = (from & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ? 0 : ScreenMetrics.getSnapshotHeight();
        if (ScreenMetrics.isSnapshotEnabled()) {
            bottomOffset = 0;
        }
        updateOffsets();
    }

    private void updateLegacyState() {
        topOffset = ScreenMetrics.getSnapshotWidth();
        bottomOffset = ScreenMetrics.getSnapshotHeight();
        if (ScreenMetrics.isSnapshotEnabled()) {
            bottomOffset = 0;
        }
        updateOffsets();
    }

    /**
     * Re-clamps the button's current position to bounds rebuilt with the new offsets. For example,
     * a button at y 1750 is pulled up to a new maxY of 1710 when a bar takes space.
     */
    private void updateOffsets() {
        WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();
        int currentX = buttonLp.x;
        int currentY = buttonLp.y;
        computeBounds();
        moveFab(currentX, currentY, buttonLp);
    }

    /**
     * In portrait without snapshot mode, bottomOffset shrinks maxX instead of maxY. For example,
     * width 1080, height 1920, button 150, offset 30, top 60 and bottom 120 give minX -30, maxX
     * 840 and maxY 1710. In landscape or snapshot mode the same values give maxX 960 and maxY
     * 1590.
     */
    private void computeBounds() {
        if (ScreenMetrics.isSnapshotEnabled()) {
            minX = negativeOffset;
            maxX = screenSize.x - buttonSize + offset;
            minY = 0;
            maxY = screenSize.y - buttonSize - bottomOffset - topOffset;
        } else {
            minX = negativeOffset;
            minY = 0;
            if (ScreenMetrics.isLandscape()) {
                maxX = screenSize.x - buttonSize + offset;
                maxY = screenSize.y - buttonSize - bottomOffset - topOffset;
            } else {
                maxX = screenSize.x - buttonSize + offset - bottomOffset;
                maxY = screenSize.y - buttonSize - topOffset;
            }
        }
        Log.d(logTag, "FAB_SIZE:" + buttonSize + ("windowSize.y:" + screenSize.y + " bottomMostOffset:" + bottomOffset + " topMostOffset:" + topOffset));
        Log.d(logTag, "xLeft:" + minX + " xRight:" + maxX + " yTop:" + minY + " yBottom:" + maxY);
    }

    /**
     * Stores the button's current window x and y under two preference keys, each written with a
     * synchronous commit.
     */
    private void saveButtonPosition() {
        WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();
        int currentX = buttonLp.x;
        int currentY = buttonLp.y;
        PreferenceHelper.getEditor(service).putInt("x-io.ybug.library-button_pos_x", currentX).commit();
        PreferenceHelper.getEditor(service).putInt("x-io.ybug.library-button_pos_y", currentY).commit();
        Log.d(logTag, "update cache pos" + currentX + ":" + currentY);
    }

    /**
     * The measured size is 0 before the menu's first layout, so the expected size stands in until
     * then. A left-docked menu starts at -offset; a right-docked one ends offset past the right
     * edge. y centres the menu on the button with integer division. For example, right side, width
     * 1080, fw 200 and offset 30 give x 910, and iy 400, button 150 and fh 300 give y 325.
     */
    private void updateMenuPosition() {
        final WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();
        final WindowManager.LayoutParams menuLp = (WindowManager.LayoutParams) menu.getLayoutParams();
        int ix = buttonLp.x;
        int iy = buttonLp.y;
        int size = buttonSize;
        int fw;
        if (menu.getMeasuredWidth() != 0) {
            fw = menu.getMeasuredWidth();
        } else {
            fw = menu.getExpectedWidth();
        }
        int fh;
        if (menu.getMeasuredHeight() != 0) {
            fh = menu.getMeasuredHeight();
        } else {
            fh = menu.getExpectedHeight();
        }
        int x;
        int y;
        if (side == 0) {
            x = negativeOffset;
        } else {
            x = screenSize.x - fw + offset;
        }
        y = iy + size / 2 - fh / 2;
        Log.d(logTag, "ix : " + ix + " iy:" + iy);
        Log.d(logTag, "x : " + x + " y:" + y);
        Log.d(logTag, "fw : " + fw + " FloatProperty:" + fh);

        menuLp.x = x;
        menuLp.y = y;
        menu.setLeftRight(side);
        runSafely(new Runnable() {
            @Override
            public void run() {
                windowManager.updateViewLayout(menu, menuLp);
            }
        });
    }

    private View.OnTouchListener createTouchListener() {
        return new DragTouchListener(this);
    }

    /**
     * Clamps the requested position, writes it into the shared layout params, updates the button
     * window, then moves the menu to follow.
     */
    private void moveFab(int paramX, int paramY, final WindowManager.LayoutParams buttonLp) {
        Point point = clampPosition(paramX, paramY);
        paramX = point.x;
        paramY = point.y;
        buttonLp.x = paramX;
        buttonLp.y = paramY;
        runSafely(new Runnable() {
            @Override
            public void run() {
                windowManager.updateViewLayout(actionView, buttonLp);
            }
        });
        updateMenuPosition();
    }

    /**
     * Each axis is clamped on its own. For example, with minX -30 and maxX 960, x 1000 becomes 960
     * and x -50 becomes -30.
     */
    private Point clampPosition(int paramX, int paramY) {
        Log.d(logTag, "prev: x:" + paramX + " y:" + paramY);
        int x = paramX, y = paramY;
        if (paramX < minX) {
            x = minX;
        } else if (paramX > maxX) {
            x = maxX;
        }
        if (paramY < minY) {
            y = minY;
        } else if (paramY > maxY) {
            y = maxY;
        }
        Log.d(logTag, "after: x:" + x + " y:" + y);
        return new Point(x, y);
    }

    private void snapToEdge(int paramX, int paramY, WindowManager.LayoutParams buttonLp) {
        // Only x decides the edge. For example, with width 1080 the middle is 540, so x 540 or
        // more snaps right.
        int middle = screenSize.x / 2;
        if (paramX < middle) {
            animateToLeft(paramX);
        } else {
            animateToRight(paramX);
        }
    }

    /**
     * Runs 500 ms with a tick about every 5 ms. x starts at the drop point and swings toward minX
     * following dampedOffset. onFinish sets x exactly to minX, records side 0, re-enables taps,
     * moves the menu and saves the position. For example, a drop at x 300 with minX -30 gives a
     * distance of 330.
     */
    private void animateToLeft(int paramX) {
        animating = true;
        final int distance = paramX - minX;
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();

            @Override
            public void onTick(long millisUntilFinished) {
                // Counting from the remaining time, not from calls, gives a tick index from 0 to
                // about 100, so a late or skipped tick does not slow the curve.
                long elapsed = (500 - millisUntilFinished) / 5;
                buttonLp.x = (int) dampedOffset(elapsed, distance) + minX;
                updateViewLayout(buttonLp);
            }

            @Override
            public void onFinish() {
                buttonLp.x = minX;
                updateViewLayout(buttonLp);
                side = 0;
                animating = false;
                updateMenuPosition();
                saveButtonPosition();
            }
        }.start();
    }

    /**
     * Mirrors animateToLeft toward maxX, subtracting the offset so a negative swing carries the
     * button past the right bound before it settles. onFinish records side 1.
     */
    private void animateToRight(int paramX) {
        animating = true;
        final int distance = maxX - paramX;
        new CountDownTimer(500, 5) {

            WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();

            @Override
            public void onTick(long millisUntilFinished) {
                long elapsed = (500 - millisUntilFinished) / 5;
                buttonLp.x = maxX - (int) dampedOffset(elapsed, distance);
                updateViewLayout(buttonLp);
            }

            @Override
            public void onFinish() {
                buttonLp.x = maxX;
                updateViewLayout(buttonLp);
                side = 1;
                animating = false;
                updateMenuPosition();
                saveButtonPosition();
            }
        }.start();
    }

    private void updateViewLayout(final WindowManager.LayoutParams lp) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                windowManager.updateViewLayout(actionView, lp);
            }
        });
    }

    /**
     * Gives the full distance at t 0, then a cosine swing that decays with e^(-0.055 t). The
     * cosine turns negative near t 19.6, about 98 ms, so the button overshoots the edge. For
     * example, distance 500 at t 40 gives 500 × 0.111 × cos(3.2), about -55, which is 55 pixels
     * past the edge. By t 100 the factor is under 0.001.
     */
    private double dampedOffset(long timeElapsed, long distance) {
        double b = 0.055;
        // angular frequency of the damped oscillation
        double ωd = 0.08;
        return distance * Math.exp(-b * timeElapsed) * Math.cos(timeElapsed * ωd);
    }

    /**
     * While a snap is animating, taps neither toggle the menu nor reach the agent. Otherwise the
     * button view goes to the agent's addViewToSteps after the toggle.
     */
    private void onFabTapped() {
        if (animating) {
            return;
        }
        manager.toggleMenu();
        AgentProvider.getAgent().addViewToSteps(actionView);
    }


    /**
     * Every event is consumed, so the button view handles taps and drags only through this
     * listener.
     */
    class DragTouchListener implements View.OnTouchListener {

        final FabView owner;

        DragTouchListener(FabView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager.LayoutParams buttonLp = (WindowManager.LayoutParams) actionView.getLayoutParams();
            int paramX = buttonLp.x;
            int paramY = buttonLp.y;
            // Raw screen coordinates are used because they do not shift as the window moves under
            // the finger.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int dx, dy;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    touchDownX = x;
                    touchDownY = y;
                    startParamX = paramX;
                    startParamY = paramY;
                    break;

                case MotionEvent.ACTION_UP:
                    dx = x - touchDownX;
                    dy = y - touchDownY;
                    int checkRadius = 5;
                    int checkInterval = 300;
                    // A tap is under 5 pixels of movement on each axis and under 300 ms.
                    if (Math.abs(dx) < checkRadius && Math.abs(dy) < checkRadius && System.currentTimeMillis() - touchDownTime < checkInterval) {
                        onFabTapped();
                    }
                    // A tap that opens the menu leaves it open, so no snap follows. A drag, or a
                    // tap that closes the menu, snaps the button to the nearer edge.
                    if (!manager.isMenuOpen()) {
                        snapToEdge(dx + startParamX, dy + startParamY, buttonLp);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // New position = window position at touch-down + pointer movement since then;
                    // dragging is ignored while the menu is open.
                    dx = x - touchDownX + startParamX;
                    dy = y - touchDownY + startParamY;
                    if (!manager.isMenuOpen()) {
                        moveFab(dx, dy, buttonLp);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Adds the overlay window. On KitKat and later it also listens for system UI changes, so bar
     * offsets and bounds follow full-screen and navigation-bar changes.
     */
    class AddOverlayRunnable implements Runnable {

        final FabView owner;

        AddOverlayRunnable(FabView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            windowManager.addView(overlayView, overlayParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                overlayView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
            }
        }

        class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
            final AddOverlayRunnable owner;

            UiVisibilityListener(AddOverlayRunnable owner) {
                this.owner = owner;
            }

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.d(logTag,"from changed:"+visibility);
                owner.owner.applyUiVisibility(visibility);
            }
        }
    }

    class AddActionRunnable implements Runnable {

        final FabView owner;

        AddActionRunnable(FabView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // updateSystemUiState reads actionView's layout params through updateOffsets, and
            // those are only present once the view has been added.
            windowManager.addView(actionView, actionParams);
            updateSystemUiState();
        }
    }

    class AddMenuRunnable implements Runnable {
        final FabView owner;

        AddMenuRunnable(FabView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            windowManager.addView(menu, menuParams);
        }
    }


    /**
     * A tap on the overlay's close trigger takes the same path as a button tap, so it toggles the
     * menu shut unless a snap is animating.
     */
    class CloseClickListener implements View.OnClickListener {
        final FabView owner;

        CloseClickListener(FabView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            onFabTapped();
        }
    }

}
