/*
 * Stand-in for the YY A/B test SDK's config managers (no registry serves them): keeps the experiment
 * configs of one table in memory and in SQLiteABTestDB, and fetches them from the A/B server (the
 * replacement server's /abtest/* endpoints, envelope {nResult, szMsg, anyData: [{key, value}]}).
 * The server's path is the string resource the SDK names; a path starting with "/" is resolved
 * against the app's own base URL (the HttpEnvSetting feature), which points at the replacement server.
 */
package com.yy.abtest.configmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yy.abtest.IExptLayerConfig;
import com.yy.abtest.StateCode;
import com.yy.abtest.config.ExptConfig;
import com.yy.abtest.core.YYABTestClient;
import com.yy.abtest.utils.SQLiteABTestDB;
import com.yy.abtest.utils.YYSDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class ExptConfigStore implements IExptLayerConfig {
    private final YYABTestClient client;
    private final String table;
    private final int urlId;
    private final int testUrlId;
    private final Map<String, ExptConfig> configs = new ConcurrentHashMap<>();
    private SQLiteABTestDB db;

    ExptConfigStore(YYABTestClient client, String table, int urlId, int testUrlId) {
        this.client = client;
        this.table = table;
        this.urlId = urlId;
        this.testUrlId = testUrlId;
    }

    @Override
    public void init() {
        db = new SQLiteABTestDB(client.getContext(), table);
        try (Cursor c = db.getReadableDatabase().query(table, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndexOrThrow(SQLiteABTestDB.COLUMN_EXPT_KEY));
                String value = c.getString(c.getColumnIndexOrThrow(SQLiteABTestDB.COLUMN_EXPT_VALUE));
                String group = c.getString(c.getColumnIndexOrThrow(SQLiteABTestDB.COLUMN_GROUPVALUE_VALUE));
                configs.put(key, new ExptConfig(key, value, new JSONObject(group)));
            }
        } catch (Exception e) {
            YYSDKLog.warn(table + " load error: " + e);
        }
    }

    @Override
    public void getExperimentConfig() {
        new Thread(() -> client.setHttpConfigEnd(table, fetch()), table).start();
    }

    @Override
    public ExptConfig getExperiment(String key) {
        return configs.get(key);
    }

    private int fetch() {
        String body;
        try {
            String path = client.getContext().getString(client.isDebug() ? testUrlId : urlId);
            body = client.getHttpClient().get(path.startsWith("/") ? appBaseUrl() + path : path, client.getQueryParam());
        } catch (Exception e) {
            YYSDKLog.warn(table + " fetch error: " + e);
            return StateCode.STATE1_OVERTIME.ordinal();
        }
        try {
            JSONObject answer = new JSONObject(body);
            if (answer.optInt("nResult", -1) != 0) {
                return StateCode.STATE4_SERVER_ERROR.ordinal();
            }
            JSONArray list = answer.getJSONArray("anyData");
            SQLiteDatabase writable = db.getWritableDatabase();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String key = item.getString("key");
                JSONObject group = item.optJSONObject("value");
                String value = group != null ? group.toString() : item.optString("value");
                ExptConfig config = new ExptConfig(key, value, group != null ? group : new JSONObject());
                configs.put(key, config);
                ContentValues row = new ContentValues();
                row.put(SQLiteABTestDB.COLUMN_EXPT_KEY, key);
                row.put(SQLiteABTestDB.COLUMN_EXPT_VALUE, value);
                row.put(SQLiteABTestDB.COLUMN_GROUPVALUE_VALUE, config.groudValue.toString());
                writable.replace(table, null, row);
            }
            return StateCode.NORMAL.ordinal();
        } catch (Exception e) {
            YYSDKLog.warn(table + " parse error: " + e);
            return StateCode.STATE5_PARSE_ERROR.ordinal();
        }
    }

    /** The app's base URL, read from its HttpEnvSetting feature (looked up by name: the app owns it). */
    private static String appBaseUrl() throws ReflectiveOperationException {
        Class<?> setting = Class.forName("com.brilano.book.features.HttpEnvSetting");
        Object feature = Class.forName("com.duowan.mobile.main.feature.Features").getMethod("of", Class.class).invoke(null, setting);
        return String.valueOf(setting.getMethod("getBaseUrl").invoke(feature));
    }
}
