/*
 * Shows a full-screen, semi-transparent loading overlay with a rotating image over an activity.
 * show2 starts the rotation and centres the popup on the activity's decor view; dismissLoading2
 * stops the rotation and dismisses only if the popup is showing. Both log exceptions instead of
 * throwing them.
 */
package com.brilano.book.ui.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brilano.book.R;
import com.brilano.book.ui.widget.RotateImageView;

import tv.athena.klog.api.KLog;

public class LoadingPopupWindow extends PopupWindow {
    private static final String TAG = "com.brilano.book.ui.utils.d";

    private RotateImageView loadingImage;
    private Activity activity;
    private View decorView;


    public LoadingPopupWindow(Activity context) {
        super(context);
        activity = context;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the MATCH_PARENT width and height set below decide the
        // popup's size.
        View layout = inflater.inflate(R.layout.pop_show_loading, null);
        loadingImage = layout.findViewById(R.id.imageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.half_colorless)));
        // Being focusable, the popup takes focus and key events from the activity while shown.
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(layout);
    }

    public void show2() {
        try {
            // The decor view is looked up on the first call and reused as the anchor afterwards.
            if (decorView == null) {
                decorView = activity.getWindow().getDecorView();
            }
            loadingImage.startAnim();
            showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            KLog.info(TAG, "show()" + e.toString());
            e.printStackTrace();
        }
    }

    public void dismissLoading2() {
        try {
            loadingImage.stopAnim();
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            KLog.info(TAG, "dismissLoading()" + e.toString());
            e.printStackTrace();
        }
    }
}
