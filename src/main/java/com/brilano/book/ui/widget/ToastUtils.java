package com.brilano.book.ui.widget;

/**
 * Every method forwards to the same helper; only the numeric arguments differ between the center
 * and bottom variants.
 */
public class ToastUtils {
    public static void showCenter(String msg) {
        tv.athena.util.toast.ToastUtil.showWithGravity(msg, 17, 0, 0, 1);
    }

    /**
     * 底部提示
     */
    public static void showBottom(String msg) {
        tv.athena.util.toast.ToastUtil.showWithGravity(msg, 80, 0, 150, 1);
    }

    /**
     * 底部提示
     *
     * @param resId 提示内容
     */
    public static void showBottom(int resId) {
        tv.athena.util.f.b.a(resId, 80, 0, 150);
    }
}
