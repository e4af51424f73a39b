package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtSetting;

/**
 * Plain stand-in for the China Telecom one-key login SDK (carrier sign-in is not rebuilt): the
 * pre-login and the auth page answer, on the main thread, with a "not available" result.
 */
public class CtAuth {
    private static final String NOT_AVAILABLE = "{\"result\":80000,\"msg\":\"not available\"}";
    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        answer(listener);
    }

    public void openAuthActivity(Activity activity, AuthPageConfig config, ResultListener listener) {
        answer(listener);
    }

    public void finishAuthActivity() {
    }

    private static void answer(ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(NOT_AVAILABLE));
    }
}
