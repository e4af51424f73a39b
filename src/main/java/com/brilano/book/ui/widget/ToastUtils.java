package com.brilano.book.ui.widget;

import tv.athena.util.AppContext;
import tv.athena.util.toast.ToastUtil;

/**
 * Every method forwards to the same helper; only the numeric arguments differ between the center
 * and bottom variants.
 */
public class ToastUtils {
    public static void showCenter(String msg) {
        ToastUtil.showWithGravity(msg, 17, 0, 0, 1);
    }

    /**
     * 底部提示
     */
    public static void showBottom(String msg) {
        ToastUtil.showWithGravity(msg, 80, 0, 150, 1);
    }

    /**
     * 底部提示
     *
     * @param resId 提示内容
     */
    public static void showBottom(int resId) {
        ToastUtil.showWithGravity(AppContext.getContext().getText(resId), 80, 0, 150, 1);
    }
}
