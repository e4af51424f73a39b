/* Stand-in for the Pangle (TT) ad SDK: an express ad (the stand-in never hands one out). */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

public interface TTNativeExpressAd {
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(NativeExpressView view, String message, int code);

        void onRenderSuccess(NativeExpressView view, float width, float height);
    }

    int getInteractionType();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void render();

    void destroy();
}
