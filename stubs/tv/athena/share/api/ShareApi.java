/*
 * Stand-in for the maker's share service entry (its obfuscated tv.athena.share.api.b): QQ and QZone shares go
 * to the app's own handlers (QqShare, QZoneShare) over the QQ SDK stand-in, which answers that QQ can't be had;
 * WeChat sharing goes through its app's SDK, which can't be had here, so it answers "not installed".
 */
package tv.athena.share.api;

import android.app.Activity;

import tv.athena.platform.components.AeFragmentActivity;
import tv.athena.share.api.model.ShareMedia;
import tv.athena.share.api.model.ShareMediaContent;
import tv.athena.share.impl.ShareHandler;
import tv.athena.share.impl.qq.QZoneShare;
import tv.athena.share.impl.qq.QqShare;

public final class ShareApi {
    public static final int NOT_INSTALLED = 300001;

    private ShareApi() {
    }

    public static void share(Activity activity, ShareProduct product, ShareMedia content, IShareListener listener) {
        ShareHandler handler = product == ShareProduct.QQ ? new QqShare(product)
                : product == ShareProduct.QZONE ? new QZoneShare(product) : null;
        if (handler != null && activity instanceof AeFragmentActivity && content instanceof ShareMediaContent) {
            handler.share((AeFragmentActivity) activity, listener, (ShareMediaContent) content);
            return;
        }
        listener.onShareFail(product, new ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, NOT_INSTALLED,
                product + " is not installed"));
    }
}
