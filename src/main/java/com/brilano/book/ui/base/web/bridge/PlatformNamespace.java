/*
 * Exposes basic page and app operations to JavaScript under the "Platform" namespace: reloading
 * and moving through the WebView history, finishing the hosting activity, opening a URL in a new
 * WebActivity, returning the server time, requesting camera permission and writing page logs
 * through KLog. Each method takes the page's argument and a DSBridge CompletionHandler, and
 * completes the handler after its work when the handler is non-null. The WebView is held weakly
 * and the Context strongly. Navigation calls do nothing once the WebView has been collected, but
 * they still answer the page.
 */
package com.brilano.book.ui.base.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brilano.book.http.ReaderHttpServer;
import com.brilano.book.ui.base.web.Namespace;
import com.brilano.book.ui.base.web.WebActivity;
import com.brilano.book.utils.PermissionHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.klog.api.LogLevel;
import wendu.dsbridge.CompletionHandler;

/**
 * 通用命名空间,主要是基础页面操作
 */
public class PlatformNamespace implements Namespace {
    /**
     * Weak so this namespace does not keep the WebView alive; each call re-reads it and skips the
     * WebView work if it is gone.
     */
    private WeakReference<WebView> webViewRef;
    private Context context;

    public PlatformNamespace(Context context, WebView webView) {
        this.context = context;
        webViewRef = new WeakReference<>(webView);
    }

    @JavascriptInterface
    public void refresh(Object msg, CompletionHandler<String> handler) {
        WebView webView = webViewRef.get();
        if (null != webView) {
            webView.reload();
        }

        // Completed even when the WebView was already gone, so the JavaScript side still gets an
        // answer.
        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void goBack(Object msg, CompletionHandler<String> handler) {
        WebView webView = webViewRef.get();
        if (null != webView) {
            // Moves back only when the history has an earlier entry; otherwise the call just
            // completes.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }

        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void goForward(Object msg, CompletionHandler<String> handler) {
        WebView webView = webViewRef.get();
        if (null != webView) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }

        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void closeWebview(Object msg, CompletionHandler<String> handler) {
        // Only an Activity context can be finished; with any other Context the handler is
        // completed and nothing closes.
        if (context instanceof Activity && null != context) {
            Activity activity = ((Activity) context);
            activity.finish();
        }
        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void openNewPage(Object msg, CompletionHandler<String> handler) {
        // Launches a separate WebActivity with the argument's string form as its URL extra; this
        // page is not finished.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_web_url", msg.toString());
        context.startActivity(intent);
        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void openNewTransTopPage(Object msg, CompletionHandler<String> handler) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_web_url", msg.toString());
        // Identical to openNewPage except for the extra_page_type value 1.
        intent.putExtra("extra_page_type", 1);
        context.startActivity(intent);
        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void getServerTime(Object msg, CompletionHandler<Long> handler) {
        // The server time is only fetched when there is a handler to return it to.
        if (null != handler) {
            long serverTime = ReaderHttpServer.getServerTime();
            handler.complete(serverTime);
        }
    }

    @JavascriptInterface
    public void checkCameraPermission(Object msg, CompletionHandler<String> handler) {
        // Permission is requested only from an Activity context; the handler is answered either
        // way, before any permission result.
        if (context instanceof Activity) {
            PermissionHelper.requestCameraPermission((Activity) context);
        }

        if (null != handler) {
            handler.complete();
        }
    }

    @JavascriptInterface
    public void printLog(Object msg, CompletionHandler<Boolean> handler) {
        try {
            // Defaults apply field by field: a missing logLevel keeps KLog's default level, a
            // missing logTag gives the bare tag "PrintLog_", and a missing logText logs
            // "printLog".
            int level = LogLevel.Companion.getDefaultLevel();
            String tag = "";
            String content = "printLog";
            JSONObject json = new JSONObject(msg.toString());
            level = json.optInt("logLevel", level);
            tag = json.optString("logTag", tag);
            content = json.optString("logText", content);

            // Levels 1 to 5 map to verbose, debug, info, warn and error, and any other number logs
            // at info. For example, {"logLevel":4,"logTag":"net","logText":"slow"} writes warn
            // "slow" under tag PrintLog_net.
            switch (level) {
                case 1:
                    KLog.verbose("PrintLog_" + tag, content);
                    break;
                case 2:
                    KLog.debug("PrintLog_" + tag, content);
                    break;
                case 3:
                    KLog.info("PrintLog_" + tag, content);
                    break;
                case 4:
                    KLog.warn("PrintLog_" + tag, content);
                    break;
                case 5:
                    KLog.error("PrintLog_" + tag, content);
                    break;
                default:
                    KLog.info("PrintLog_" + tag, content);
                    break;
            }

            if (null != handler) {
                handler.complete(true);
            }

        } catch (Throwable throwable) {
            // Any failure, such as a null or non-JSON argument, is logged under tag Platform and
            // answered with false instead of true.
            KLog.error("Platform", "printLog: error=" + throwable.getMessage(), throwable, new Object[0]);
            if (null != handler) {
                handler.complete(false);
            }
        }
    }

    @Override
    public String getNamespace() {
        return "Platform";
    }
}
