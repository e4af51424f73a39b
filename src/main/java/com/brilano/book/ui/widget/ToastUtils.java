package com.brilano.book.ui.widget;

import android.view.Gravity;
import android.widget.Toast;

import tv.athena.util.AppContext;
import tv.athena.util.toast.ToastUtil;

/**
 * Every method forwards to the same helper; only the gravity and offsets differ between the center
 * and bottom variants.
 */
public class ToastUtils {
    public static void showCenter(String msg) {
        ToastUtil.showWithGravity(msg, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
    }

    /**
     * 底部提示
     */
    public static void showBottom(String msg) {
        ToastUtil.showWithGravity(msg, Gravity.BOTTOM, 0, 150, Toast.LENGTH_LONG);
    }

    /**
     * 底部提示
     *
     * @param resId 提示内容
     */
    public static void showBottom(int resId) {
        ToastUtil.showWithGravity(AppContext.getContext().getText(resId), Gravity.BOTTOM, 0, 150, Toast.LENGTH_LONG);
    }
}
