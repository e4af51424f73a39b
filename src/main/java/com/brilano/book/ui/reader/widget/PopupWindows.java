/*
 * Wraps a PopupWindow whose content sits inside a RootView frame, and that frame dismisses the
 * popup when the configuration changes. setContentView must run before prepare, which throws
 * otherwise. prepare runs the onPrepare hook, then applies the background, wrap-content sizing and
 * touch settings, and sets the root as content again. Any dismissal first runs the onDismiss hook.
 * Subclasses hook in through onPrepare, onDismiss and onConfigurationChanged2.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PopupWindows {

    protected WindowManager windowManager;

    protected View contentView;

    protected PopupWindow popupWindow;

    protected Context context;

    private RootView rootView;

    protected Drawable background = null;

    private PopupWindow.OnDismissListener dismissListener;

    public PopupWindows(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // dismiss when a touch lands outside the popup
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both paths return false, so the touch continues through normal dispatch. Only
                // ACTION_OUTSIDE also dismisses, and those events depend on the outside-touchable
                // setting applied in prepare.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void prepare() {

        if (rootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onPrepare();
        // background stays null unless a subclass assigns it, in which case an empty
        // BitmapDrawable is set. Either way, a background drawable is always present.
        if (background == null) popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else popupWindow.setBackgroundDrawable(background);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // This lets outside touches reach the interceptor installed in the constructor.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(rootView);
    }


    protected void onPrepare() {

    }

    /**
     * On dismiss
     */
    protected void onDismiss() {
    }

    /**
     * Wraps the given view in a RootView and sets it as the popup content
     *
     * @param contentView Popup view
     */
    public void setContentView(View contentView) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // Each call builds a fresh RootView, so the earlier content is dropped with the old root.
        // The given view must have no parent, or addView throws.
        rootView = new RootView(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.contentView = contentView;
        rootView.addView(contentView);

        popupWindow.setContentView(rootView);
        // The listener is reinstalled with every new content view. It runs the subclass hook first
        // and then the external listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindows.this.onDismiss();
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    /**
     * 销毁Popup Window
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    protected void onConfigurationChanged2(Configuration newConfig) {

    }

    public class RootView extends FrameLayout {
        public RootView(Context context) {
            super(context);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            // The popup is closed before the change is forwarded, so the subclass hook sees it
            // already dismissed.
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();

            onConfigurationChanged2(newConfig);
        }
    }

}
