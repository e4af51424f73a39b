/*
 * Drives the floating button through the windows FabView owns. It tracks whether the menu is open,
 * whether the buttons should show, a frozen flag that blocks visibility changes, and a mode that
 * picks the menu items. In mode 0 the menu holds a report item and a user item. Tapping report
 * broadcasts a report intent and, 300 ms later, swaps in confirm and cancel items (mode 1). Every
 * menu click closes the menu and broadcasts an intent whose action comes from FabActionKeys.
 * Delayed hiding and mode switches run on one Handler, bound to the constructing thread's Looper.
 */
package com.duowan.qa.ybug.service;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.config.FabActionKeys;
import com.duowan.qa.ybug.ui.rounded.CircleImageView;

public class FabManager {
    /**
     * Set by the first show() and never cleared here, so later show() calls skip rebuilding the
     * layout.
     */
    private boolean active;
    private boolean menuOpen;
    /**
     * While true, showButtons, hideButtons and reset return at once; lock sets it and unlock
     * clears it.
     */
    private boolean frozen;
    /**
     * Whether the buttons should be showing; lock keeps it unchanged across its own hide so unlock
     * can restore the earlier state.
     */
    private boolean menuVisible;
    private String avatarPath;
    // 0: main menu, 1: confirm menu
    private int mode;
    private Handler handler = new Handler();
    /**
     * A single instance, so removeCallbacks can cancel the delayed menu hide that closeMenu posts.
     */
    private final Runnable hideButtonRunnable = new HideButtonRunnable(this);
    private FabView fabView;
    private Service service;
    /**
     * Static, so each new FabManager overwrites the item size for all instances.
     */
    private static int menuItemSize;

    /**
     * Builds the FabView but adds no windows; show() does that.
     */
    public FabManager(Service service) {
        this.service = service;
        fabView = new FabView(this.service, this);
        menuItemSize = this.service.getResources().getDimensionPixelSize(R.dimen.btg_fab_menu_item_size);
    }

    /**
     * Only the first call measures the screen and adds the windows through updateLayout.
     */
    public void show() {
        if (!isActive()) {
            fabView.updateLayout();
            active = true;
        }
    }

    /**
     * Replaces the Service used for broadcasts and, through FabView, for later window work;
     * windows already added stay where they are.
     */
    public void attach(Service target) {
        service = target;
        fabView.attachService(target);
    }

    public boolean isActive() {
        return active;
    }

    public void submitFile(String filePath) {
        sendFilePath(filePath);
    }

    /**
     * hideButtons must run before frozen is set, because it returns early once frozen. menuVisible
     * is put back afterwards so unlock knows whether to show or hide. A second lock returns at
     * once and keeps the first saved value.
     */
    public void lock() {
        if (frozen) {
            return;
        }
        boolean wasVisible = menuVisible;
        hideButtons();
        menuVisible = wasVisible;
        frozen = true;
    }

    /**
     * Clears frozen first so showButtons or hideButtons can act, then reapplies the visibility
     * that lock saved.
     */
    public void unlock() {
        if (!frozen) {
            return;
        }
        frozen = false;
        if (menuVisible) {
            showButtons();
        } else {
            hideButtons();
        }
    }


    /**
     * The overlay and menu reappear only if menuOpen was still true when the buttons were hidden;
     * otherwise only the button shows.
     */
    public void showButtons() {
        if (frozen) {
            return;
        }
        fabView.getActionView().setVisibility(View.VISIBLE);
        if (menuOpen) {
            fabView.getOverlayView().setVisibility(View.VISIBLE);
            fabView.getMenu().setVisibility(View.VISIBLE);
        }
        menuVisible = true;
    }

    /**
     * Hides all three windows with GONE but leaves menuOpen as it is, so a later showButtons can
     * bring an open menu back.
     */
    public void hideButtons() {
        if (frozen) {
            return;
        }
        fabView.getActionView().setVisibility(View.GONE);
        fabView.getOverlayView().setVisibility(View.GONE);
        fabView.getMenu().setVisibility(View.GONE);
        menuVisible = false;
    }

    /**
     * Rebuilds the main items, closes the menu if open and leaves the button INVISIBLE. With the
     * menu already closed, closeMenu does nothing.
     */
    public void reset() {
        if (frozen) {
            return;
        }
        setupMainMode();
        closeMenu();
        hideFab();
    }


    /**
     * progressBar stays null until FabView creates the action window, so earlier calls do nothing.
     */
    public void setProgressVisible(boolean visible) {
        if (fabView.getProgressBar() != null) {
            fabView.getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, unlike hideButtons, and leaves menuVisible unchanged.
     */
    private void hideFab() {
        fabView.getActionView().setVisibility(View.INVISIBLE);
    }

    void toggleMenu() {
        if (menuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * Removing the pending hide stops a recent closeMenu from hiding the menu that is opening now.
     * Over 300 ms the button turns to 45 degrees when docked left or to -135 when docked right;
     * closeMenu turns it back to 0 in 100 ms.
     */
    private void openMenu() {
        if (menuOpen) {
            return;
        }

        fabView.getOverlayView().setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideButtonRunnable);
        fabView.getMenu().setVisibility(View.VISIBLE);
        fabView.getMenu().expand();
        float gap;
        if (fabView.getSide() == 0) {
            gap = 45.0f;
        } else {
            gap = -135.0f;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(fabView.getFabButton(), "rotation", gap);
        anim.setDuration(300);
        anim.start();
        menuOpen = true;
    }

    /**
     * Returns at once when closed, so reset and the send methods can call it without checking.
     * menuOpen turns false at once, while the menu window stays until the delayed hide runs.
     */
    private void closeMenu() {
        if (!menuOpen) {
            return;
        }
        fabView.getOverlayView().setVisibility(View.GONE);
        // Drops a pending HideButtonRunnable, then keeps the menu window visible for 200 ms so the
        // collapse can play.
        handler.removeCallbacks(hideButtonRunnable);
        int delay = 200;
        handler.postDelayed(hideButtonRunnable, delay);
        fabView.getMenu().collapse();
        ObjectAnimator anim = ObjectAnimator.ofFloat(fabView.getFabButton(), "rotation", 0);
        anim.setDuration(100);
        anim.start();
        menuOpen = false;
    }

    /**
     * Clears the menu, then adds the report item at index 0 and the user item at index 1;
     * setAvatar relies on that index. The user item's border has width 10 when an avatar path is
     * set and 0 otherwise. Its colour is 0, which in ARGB is fully transparent.
     */
    private void setupMainMode() {
        // fabButton is still null on the first layout, because FabView creates the menu before the
        // action window.
        if (fabView.getFabButton() != null) {
            fabView.getFabButton().setImageResource(R.drawable.btg_btn_fab);
        }
        fabView.getMenu().removeAllItems();

        ImageView bug = new ImageView(service);
        bug.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bug.setImageResource(R.drawable.btg_btn_report);
        bug.setOnClickListener(new ReportClickListener(this));
        bug.setOnLongClickListener(new LongClickListener(this));
        fabView.getMenu().addItem(bug, new ViewGroup.LayoutParams(menuItemSize, menuItemSize));

        CircleImageView user = new CircleImageView(service);
        user.setBorderColor(0);
        if (TextUtils.isEmpty(avatarPath)) {
            user.setBorderWidth(0);
            user.setImageResource(R.drawable.btg_btn_user);
        } else {
            user.setBorderWidth(10);
        }
        user.setOnClickListener(new UserClickListener(this));
        user.setVisibility(View.VISIBLE);
        fabView.getMenu().addItem(user, new ViewGroup.LayoutParams(menuItemSize, menuItemSize));
        mode = 0;
    }

    /**
     * Replaces the button image and the menu items with confirm at index 0 and cancel at index 1.
     * It runs from ConfirmModeRunnable 300 ms after a report.
     */
    private void setupConfirmMode() {
        if (fabView.getFabButton() != null) {
            fabView.getFabButton().setImageResource(R.drawable.btg_btn_publish);
        }
        fabView.getMenu().removeAllItems();
        ImageView confirm = new ImageView(service);
        confirm.setImageResource(R.drawable.btg_btn_tick);
        confirm.setOnClickListener(new ConfirmClickListener(this));

        ImageView cancel = new ImageView(service);
        cancel.setImageResource(R.drawable.btg_btn_cross);
        cancel.setOnClickListener(new CancelClickListener(this));
        fabView.getMenu().addItem(confirm, new ViewGroup.LayoutParams(menuItemSize, menuItemSize));
        fabView.getMenu().addItem(cancel, new ViewGroup.LayoutParams(menuItemSize, menuItemSize));

        mode = 1;

    }

    /**
     * Neither confirm nor cancel restores the main items; mode stays 1 until setupMainMode runs
     * through reset or restoreMainMode.
     */
    private void sendConfirm() {
        closeMenu();
        Intent intent = new Intent(FabActionKeys.captureImageKey());
        service.sendBroadcast(intent);
    }

    private void sendCancel() {
        closeMenu();
        Intent intent = new Intent(FabActionKeys.cancelKey());
        service.sendBroadcast(intent);
    }

    /**
     * Only in mode 0 is the button made invisible after the broadcast.
     */
    private void sendLongClickAction() {
        closeMenu();
        Intent intent = new Intent(FabActionKeys.restartLogKey());
        service.sendBroadcast(intent);
        if (mode == 0) {
            hideFab();
        }
    }

    private void sendUserAction() {
        closeMenu();
        Intent intent = new Intent(FabActionKeys.portalKey());
        service.sendBroadcast(intent);
        if (mode == 0) {
            hideFab();
        }
    }

    /**
     * Ignored while mode is 1. mode is set to 1 at once, not when the confirm items appear, so a
     * repeat tap during the 300 ms delay is ignored too. The 300 ms is longer than the 200 ms
     * delayed hide in closeMenu, so the items change after the menu window is gone. With a null
     * path, as from the report item, the intent carries no file_path extra.
     */
    private void sendFilePath(String filePath) {
        if (mode == 1) {
            return;
        }
        closeMenu();
        int showConfirmDelay = 300;
        handler.postDelayed(new ConfirmModeRunnable(this), showConfirmDelay);
        Intent intent = new Intent(FabActionKeys.reportKey());
        if (filePath != null) {
            intent.putExtra("file_path", filePath);
        }
        service.sendBroadcast(intent);
        mode = 1;
    }

    /**
     * FabView calls this each time it creates the menu window, which also resets mode to 0.
     */
    void restoreMainMode() {
        setupMainMode();
    }

    /**
     * Item 1 is cast to CircleImageView only in mode 0, where setupMainMode put the user item. A
     * non-empty path only widens the border here; an empty one also brings back the default user
     * image.
     */
    public void setAvatar(String path) {
        avatarPath = path;
        if (TextUtils.isEmpty(avatarPath)) {
            if (mode == 0 && fabView.getMenu() != null) {
                CircleImageView targetView = (CircleImageView) fabView.getMenu().getItem(1);
                if (targetView != null) {
                    targetView.setBorderWidth(0);
                    targetView.setImageResource(R.drawable.btg_btn_user);
                }
            }
        } else {
            if (mode == 0 && fabView.getMenu() != null) {
                CircleImageView targetView = (CircleImageView) fabView.getMenu().getItem(1);
                if (targetView != null) {
                    targetView.setBorderWidth(10);
                }
            }
        }
    }

    /**
     * permissionPending is set when adding a window failed and the overlay settings screen was
     * opened. showFab then recreates every window and clears the flag.
     */
    public void restoreIfHidden() {
        if (fabView.isPermissionPending()) {
            fabView.showFab();
        }
    }

    class ConfirmModeRunnable implements Runnable {
        final FabManager owner;

        ConfirmModeRunnable(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.setupConfirmMode();
        }
    }

    class UserClickListener implements View.OnClickListener {
        final FabManager owner;

        UserClickListener(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.sendUserAction();
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        final FabManager owner;

        ConfirmClickListener(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.sendConfirm();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        final FabManager owner;

        CancelClickListener(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.sendCancel();
        }
    }

    class ReportClickListener implements View.OnClickListener {
        final FabManager owner;

        ReportClickListener(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.sendFilePath(null);
        }
    }

    class LongClickListener implements View.OnLongClickListener {
        final FabManager owner;

        LongClickListener(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public boolean onLongClick(View v) {
            owner.sendLongClickAction();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Hides only the menu window; closeMenu has already hidden the overlay, and the button stays
     * shown.
     */
    class HideButtonRunnable implements Runnable {
        final FabManager owner;

        HideButtonRunnable(FabManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.fabView.getMenu().setVisibility(View.GONE);
        }
    }
}
