package com.yy.pushsvc.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.pushsvc.executor.PushThreadPool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notification template models (layout JSON by push type), kept in the preferences
 * "push_template_models". No template server is reachable here, so a model that is not kept can't
 * be synced: getSyncModleJson then throws and the SDK shows its default notification.
 */
public class PushNotModleUtil {

    private static volatile PushNotModleUtil instance;

    private final SharedPreferences prefs;
    private final Map<String, String> models = new ConcurrentHashMap<>();

    public static class SyncModelException extends Exception {
        SyncModelException(String message) {
            super(message);
        }
    }

    private PushNotModleUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_template_models", Context.MODE_PRIVATE);
    }

    public static PushNotModleUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (PushNotModleUtil.class) {
                if (instance == null) {
                    instance = new PushNotModleUtil(context);
                }
            }
        }
        return instance;
    }

    /** Loads the kept models in the background. */
    public void asyncInitModleJson() {
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    models.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        });
    }

    /** The kept model of a push type, or null. */
    public String getFromData(String type) {
        String model = models.get(type);
        return model != null ? model : prefs.getString(type, null);
    }

    public String getSyncModleJson(String type) throws SyncModelException {
        String model = getFromData(type);
        if (model == null) {
            throw new SyncModelException("no template model for type " + type);
        }
        return model;
    }
}
