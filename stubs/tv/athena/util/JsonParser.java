package tv.athena.util;

import com.google.gson.Gson;

/** Replacement for the maker's JSON helper (tv.athena.util.JsonParser), on Gson. */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
