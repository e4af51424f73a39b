package com.brilano.book.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters for the book API: a report's key/value map turned into a query string, and
 * the shared instance that writes a field-name list as the szField query value (a JSON array).
 */
public class CopyrightUtils {

    private static final CopyrightUtils INSTANCE = new CopyrightUtils();

    private final Map<String, Object> params = new LinkedHashMap<>();

    public static CopyrightUtils getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /** "?k=v&k=v", url-encoded, in the order the keys were first put; a null value is empty. */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&')
                    .append(encode(entry.getKey()))
                    .append('=')
                    .append(entry.getValue() == null ? "" : encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /** The field names as a JSON array, e.g. ["nSaleStatus","nVersion"]. */
    public String buildQueryField(List<String> fields) {
        return new Gson().toJson(fields);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
