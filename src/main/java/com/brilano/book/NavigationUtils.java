/*
 * Starts the login, face-auth and web screens. Login and face-auth first go through the
 * ILoginService found via Axis, and fall back to an ARouter path if that throws. Web pages always
 * go through ARouter to one route and differ only in the extras they attach.
 */
package com.brilano.book;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.api.ILoginService;

public class NavigationUtils {

    public static void startLoginActivity(Context context) {
        try {
            // Any Exception from the service lookup or from the call lands in the catch below,
            // whatever its cause.
            Axis.INSTANCE.getService(ILoginService.class).showLoginActivity(context);
        } catch (Exception e) {
            Log.e("NavigationUtils", "[start activity exception] parcel data too large!", e);
            // The fallback does not pass the context argument to the route.
            ARouter.getInstance()
                    .build("/Login/LoginActivity")
                    .navigation();
        }
    }

    public static void startFaceAuthActivity(Context context) {
        try {
            // Uses the same fallback pattern as login, with its own ARouter path.
            Axis.INSTANCE.getService(ILoginService.class).showFaceAuthActivity(context);
        } catch (Exception e) {
            Log.e("NavigationUtils", "[start activity exception] parcel data too large!", e);
            ARouter.getInstance()
                    .build("/Login/FaceCertify")
                    .navigation();
        }
    }

    /**
     * Adds extra_page_type fixed at 1, which openWebPage leaves unset.
     */
    public static void openWebPageWithType(String url){
        ARouter.getInstance()
                .build("/Web/WebActPage")
                .withString("extra_web_url",url)
                .withInt("extra_page_type",1)
                .navigation();
    }

    public static void openWebPage(String url) {
        ARouter.getInstance()
                .build("/Web/WebActPage")
                .withString("extra_web_url", url)
                .navigation();
    }

    /**
     * The three web helpers differ only in extras: this one adds the key string, and
     * openWebPageWithType adds the type int.
     */
    public static void openWebPageWithBizKey(String url, String bizPageKey) {
        ARouter.getInstance()
                .build("/Web/WebActPage")
                .withString("extra_web_url", url)
                .withString("extra_biz_page_key", bizPageKey)
                .navigation();
    }
}
