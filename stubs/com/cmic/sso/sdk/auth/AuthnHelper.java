package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the China Mobile one-key login SDK (carrier sign-in is not rebuilt): no
 * carrier network is found, and every number or token request answers, on the main thread,
 * with a "not available" result code.
 */
public class AuthnHelper {
    /** The SDK's code for a request that can't be served. */
    public static final int NOT_AVAILABLE = 200022;
    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void SMSAuthOn(boolean on) {
    }

    public void quitAuthActivity() {
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    /** No carrier: operator type 0. */
    public JSONObject getNetworkType(Context context) {
        return result("operatorType", "0");
    }

    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener) {
        answer(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    private void answer(TokenListener listener) {
        JSONObject json = result("resultCode", String.valueOf(NOT_AVAILABLE));
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(0, json));
    }

    private static JSONObject result(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            json.put("resultDesc", "not available");
        } catch (JSONException ignored) {
        }
        return json;
    }
}
