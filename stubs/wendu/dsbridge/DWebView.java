/*
 * Replacement for DSBridge-Android 3.x (wendu.dsbridge, not served): a WebView whose page reaches the
 * Java objects added under a namespace through window._dsbridge.call("namespace.method", argJson),
 * sync or async (the answer goes back to the page's callback), and whose own calls into the page's
 * handlers get the page's answers through window._dsbridge.returnValue.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);

        void onTotalScroll(int x, int y);
    }

    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returns = new HashMap<>();
    private int callId;
    private OnScrollChangedCallback scrollCallback;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        scrollCallback = callback;
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callId;
        if (handler != null) {
            returns.put(id, handler);
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method).put("callbackId", id)
                    .put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
        } catch (Exception ignored) {
            // the values are plain
        }
        // In this stub the call goes to the page at once, even before the page's bridge script has
        // loaded. DSBridge instead keeps calls made before the page reports that it is ready and
        // sends them once it does.
        evaluate("window._handleMessageFromNative(" + info + ")");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScroll(l - oldl, t - oldt);
            scrollCallback.onTotalScroll(l, t);
        }
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    private static String answer(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code).put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception ignored) {
            // the values are plain
        }
        return ret.toString();
    }

    /** What the page's script reaches as window._dsbridge. */
    public class Bridge {
        /** Runs namespace.method with the page's argument; an async method answers the page's callback. */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            if (target == null) {
                return answer(-1, "no namespace: " + methodName);
            }
            try {
                JSONObject args = new JSONObject(argStr);
                Object arg = args.isNull("data") ? null : args.get("data");
                String callback = args.optString("_dscbstub", null);
                for (Method method : target.getClass().getMethods()) {
                    if (!method.getName().equals(name) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    if (method.getParameterTypes().length == 2 && callback != null) {
                        method.invoke(target, arg, new PageCallback<>(callback));
                        return answer(0, null);
                    }
                    if (method.getParameterTypes().length == 1) {
                        return answer(0, method.invoke(target, arg));
                    }
                }
            } catch (Exception e) {
                return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
            return answer(-1, "no method: " + methodName);
        }

        /** The page's answer to callHandler: {id, data, complete}. */
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(String json) {
            try {
                JSONObject ret = new JSONObject(json);
                int id = ret.getInt("id");
                OnReturnValue handler = ret.optBoolean("complete", true) ? returns.remove(id) : returns.get(id);
                if (handler != null) {
                    handler.onValue(ret.isNull("data") ? null : ret.get("data"));
                }
            } catch (Exception ignored) {
                // a malformed answer is dropped, as the page sent nothing usable
            }
        }
    }

    private class PageCallback<T> implements CompletionHandler<T> {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(T retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(T value) {
            send(value, false);
        }

        private void send(T value, boolean last) {
            evaluate("try{" + callback + "(" + answer(0, value) + ".data);" + (last ? "delete window." + callback + ";" : "") + "}catch(e){}");
        }
    }
}
