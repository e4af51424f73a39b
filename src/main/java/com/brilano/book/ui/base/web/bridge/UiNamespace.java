/*
 * Lets page JavaScript adjust the hosting WebViewFragment under the "UI" namespace: toolbar
 * buttons, title bar visibility, overlay, pull-to-refresh and title bar styling. Bridge methods
 * run off the main thread, so each one checks its argument on the calling thread, posts the
 * fragment change to the UI thread, and completes the DSBridge handler from there. Toggle methods
 * accept only an Integer, treating 1 as true and any other integer as false; other argument types
 * are answered at once with an error string. Toolbar buttons arrive as a JSON string, are turned
 * element by element into maps, and are handed to addToolbarButtons.
 */
package com.brilano.book.ui.base.web.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brilano.book.ui.base.web.Namespace;
import com.brilano.book.ui.base.web.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import wendu.dsbridge.CompletionHandler;

/**
 * UI通用命名空间,主要是页面一些的UI配置
 */
public class UiNamespace implements Namespace {
    /**
     * Used to post toggle changes onto the UI thread; button updates go through the fragment's own
     * activity instead.
     */
    private Activity activity;
    private WebViewFragment fragment;

    public UiNamespace(Activity activity, WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void addRightButtons(Object msg, final CompletionHandler<String> handler) {
        KLog.info("UI", "addRightButtons, arg:%s", msg);
        // Only a String argument is handled, in the form {"data":[button, ...]}.
        if (msg instanceof String) {
            JSONArray rightButtons;
            final List<Map<String, Object>> list;
            try {
                JSONObject Arg = new JSONObject(msg.toString());
                rightButtons = Arg.getJSONArray("data");
                list = new ArrayList<>();
                int length = rightButtons.length();
                for (int i = 0; i < length; i++) {
                    Object rightButton = rightButtons.get(i);
                    // One bad element aborts the whole call: the error text goes back to the page
                    // and no buttons are added, even when earlier elements were valid.
                    try {
                        Map<String, Object> objectMap = buildButtonMap(rightButton);
                        list.add(objectMap);
                    } catch (final Exception e) {
                        KLog.error("UI", "addRightButtons, json=%s , err", e, msg);
                        handler.complete("err:" + e.getMessage());
                        return;
                    }
                }
                // Parsing happens on the bridge thread; only the toolbar change is posted to the
                // UI thread.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> showRightButtons(list, handler));
                }

            } catch (Exception e) {
                // Catches a string that is not JSON or a data field that is missing or not an
                // array; both answer "err:" plus the exception message.
                KLog.error("UI", "addRightButtons, json=%s , err", e, msg);
                handler.complete("err:" + e.getMessage());
            }

        }
    }

    /**
     * Rechecks the activity because the fragment may have detached between posting and running;
     * "success" is reported only after the buttons are added.
     */
    private void showRightButtons(List<Map<String, Object>> list, CompletionHandler handler) {
        if (fragment.getActivity() != null) {
            fragment.addToolbarButtons(list);
            handler.complete("success");
        }
    }

    /**
     * Type 1 needs id, text and color; type 2 needs id and iconUrl. callbackFunName is optional
     * and becomes an empty string when absent. An element that is not a JSONObject, or lacks
     * buttonType or a required field, throws. Any other buttonType yields an empty map, which is
     * still added. Example: {"buttonType":2,"id":"share","iconUrl":"u"} gives buttonType 2, id
     * share, iconUrl u and callbackFunName "".
     */
    private Map<String, Object> buildButtonMap(Object rightButton) throws Exception {
        JSONObject button = (JSONObject) rightButton;
        Map<String, Object> map = new HashMap<>();
        int buttonType = button.getInt("buttonType");
        if (buttonType == 1) {
            String id = button.getString("id");
            String text = button.getString("text");
            String color = button.getString("color");
            String callback = button.optString("callbackFunName");
            map.put("buttonType", buttonType);
            map.put("id", id);
            map.put("text", text);
            map.put("color", color);
            map.put("callbackFunName", callback);
        } else if (buttonType == 2) {
            String id = button.getString("id");
            String iconUrl = button.getString("iconUrl");
            String callback = button.optString("callbackFunName");
            map.put("buttonType", buttonType);
            map.put("id", id);
            map.put("iconUrl", iconUrl);
            map.put("callbackFunName", callback);
        }
        return map;
    }

    @JavascriptInterface
    public void showLeftCloseBtn(final Object msg, final CompletionHandler<String> handler) {
        // Integer 1 shows the title bar; 0 or any other integer hides it. A Boolean or a String
        // such as "1" fails this check.
        if (msg instanceof Integer) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.setTitleBarVisible((Integer) msg == 1);
                    handler.complete();
                }
            });
        } else {
            handler.complete("showLeftCloseBtn error: boolean arg is not 0 or 1 :" + msg);
        }
    }

    @JavascriptInterface
    public void enableTitleBarTransparent(final Object msg, final CompletionHandler<String> handler) {
        // Only the integer 1 makes the overlay visible; other integers hide it.
        if (msg instanceof Integer) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.setOverlayVisible((Integer) msg == 1);
                    handler.complete();
                }
            });
        } else {
            handler.complete("enableTitleBarTransparent error: boolean arg is not 0 or 1 :" + msg);
        }
    }

    @JavascriptInterface
    public void enablePullRefresh(final Object msg, final CompletionHandler<String> handler) {
        // Integer 1 enables pull-to-refresh and any other integer disables it.
        if (msg instanceof Integer) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.setRefreshEnabled((Integer) msg == 1);
                    handler.complete();
                }
            });
        } else {

            handler.complete("enablePullRefresh error: boolean arg is not 0 or 1 :" + msg);

        }
    }

    @JavascriptInterface
    public void endPullRefresh(final Object msg, final CompletionHandler<String> handler) {
        // No argument check: the message is ignored and the refresh is always finished on the UI
        // thread before completing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.finishRefresh();
                handler.complete();
            }
        });
    }

    @JavascriptInterface
    public void enableDivider(final Object msg, final CompletionHandler<String> handler) {
        // Integer 1 passes true to setTitleBarLight and any other integer passes false.
        if (msg instanceof Integer) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.setTitleBarLight((Integer) msg == 1);
                    handler.complete();
                }
            });
        } else {
            handler.complete("showDivider error: boolean arg is not 0 or 1 :" + msg);
        }
    }

    @Override
    public String getNamespace() {
        return "UI";
    }
}
