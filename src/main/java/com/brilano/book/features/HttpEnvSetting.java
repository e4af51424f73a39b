package com.brilano.book.features;

import com.duowan.mobile.main.annotation.BooleanSetting;
import com.duowan.mobile.main.feature.Feature;

/**
 * The HTTP environment switch (/http/http_env_setting): production or test server.
 * <p>
 * {@link #SERVER_PROPERTY} is the one setting that points the app's servers elsewhere: when the
 * system property "brilano.server" holds a base URL (the local replacement server, e.g.
 * http://127.0.0.1:8080), {@link #hostOr(String)} puts it in place of the scheme and host of every
 * server URL the code names.
 */
@BooleanSetting(
        defValue = true,
        settingPath = "/http/http_env_setting",
        alias = "正式环境"
)
public abstract class HttpEnvSetting implements Feature {

    public static final String SERVER_PROPERTY = "brilano.server";

    /** True in the production environment. */
    public abstract boolean isProduction();

    /** The book server's base URL in this environment. */
    public abstract String getBaseUrl();

    /** {@code url} with its scheme and host replaced by the server that {@link #SERVER_PROPERTY} names, if set. */
    public static String hostOr(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
