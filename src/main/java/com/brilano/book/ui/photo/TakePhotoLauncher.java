/*
 * Opens the take-photo screen for a result from an activity or a fragment, passing method, style,
 * picture count, size limit and already selected paths as extras. The shorter overloads fill in no
 * fragment, no selection, nine pictures and Integer.MAX_VALUE as the size limit.
 */
package com.brilano.book.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * 照片选择
 */

public class TakePhotoLauncher {

    /**
     * 活动中启动拍照界面
     */
    public static void start(Activity activity, int requestCode, int method, int actStyle) {
        start(activity, null, requestCode, method, actStyle, null);
    }

    public static void start(Activity activity, Fragment frag, int requestCode, int method, int actStyle, ArrayList<String> selImages) {
        start(activity, frag, requestCode, method, actStyle, selImages, 9, Integer.MAX_VALUE);
    }
    public static void start(Activity activity, Fragment frag, int requestCode, int method, int actStyle,
                             ArrayList<String> selImages, int picAmount, int maxSize) {
        // When activity is null the fragment's activity is used, so frag must then be non-null;
        // with neither available nothing is launched.
        Activity realAct = activity;
        if (activity == null){
            realAct = frag.getActivity();
        }
        if (realAct == null){
            return;
        }
        Postcard takePhotoIntent = ARouter.getInstance()
                .build("/AppPersonal/TakePhoto")
                .withInt("take_photo_method_key", method)
                .withInt("act_style_key", actStyle)
                .withInt("params_picture_amount", picAmount)
                .withInt("params_picture_max_size", maxSize);
        if (selImages != null) {
            takePhotoIntent.withStringArrayList("act_extra_key_selected", selImages);
        }
        // completion resolves the route to its destination class so a plain explicit Intent can be
        // built and started for a result, instead of navigating through the router.
        LogisticsCenter.completion(takePhotoIntent);
        Intent intent = new Intent(realAct, takePhotoIntent.getDestination());
        intent.putExtras(takePhotoIntent.getExtras());

        // Starting from the fragment makes its own onActivityResult receive the request code.
        if (activity == null && frag != null){
            frag.startActivityForResult(intent, requestCode);
        }else if (realAct != null){
            realAct.startActivityForResult(intent, requestCode);
        }
    }


}
