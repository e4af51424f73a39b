package tv.athena.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/** Stand-in for the maker's utilities (tv.athena.util.StringListUtil): JSON to objects (Gson) and lists to text. */
public final class StringListUtil {

    private static final Gson GSON = new Gson();

    private StringListUtil() {
    }

    /** The object the JSON text holds, null when the text is empty or no valid JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The items joined with commas. */
    public static String join(List<?> items) {
        StringBuilder text = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(item);
            }
        }
        return text.toString();
    }
}
