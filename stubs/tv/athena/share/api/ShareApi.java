/*
 * Stand-in for the maker's share service entry (its obfuscated tv.athena.share.api.b): WeChat and QQ sharing go
 * through their apps' SDKs, which can't be had here, so every share answers "not installed".
 */
package tv.athena.share.api;

import android.app.Activity;

import tv.athena.share.api.model.ShareMedia;

public final class ShareApi {
    public static final int NOT_INSTALLED = 300001;

    private ShareApi() {
    }

    public static void share(Activity activity, ShareProduct product, ShareMedia content, IShareListener listener) {
        listener.onShareFail(product, new ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, NOT_INSTALLED,
                product + " is not installed"));
    }
}
