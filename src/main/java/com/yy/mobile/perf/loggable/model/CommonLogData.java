/*
 * Gson model for common log records: scode and datatype are written under those JSON keys and
 * default to 0. InfoMapTypeAdapter turns an InfoMap into one JSON string of key:value pairs, and a
 * null map becomes the empty string. readMap returns null for any input.
 */
package com.yy.mobile.perf.loggable.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommonLogData {

    @SerializedName("scode")
    public int scode = 0;

    @SerializedName("datatype")
    private int dataType = 0;


    public static class InfoMapTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter writer, Object value) throws IOException {
            writeMap(writer, (InfoMap) value);
        }

        @Override
        public Object read(JsonReader reader) throws IOException {
            return readMap(reader);
        }

        // Writes the map as a single string of "key:value" pairs separated by ';'
        public void writeMap(JsonWriter writer, InfoMap<String, String> map) throws IOException {
            if (map != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // A null key or value is appended as the text "null", and ':' or ';' inside
                    // keys or values are written unescaped.
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
                }
                // For {a=1, b=2} the builder holds "a:1;b:2;" and dropping the last char gives
                // "a:1;b:2". Pair order follows HashMap iteration. An empty map leaves len at 0,
                // so nothing is removed and "" is written.
                int len = sb.length();
                if (len != 0) {
                    sb.deleteCharAt(len - 1);
                }
                writer.value(sb.toString());
            } else {
                writer.value("");
            }
        }

        public InfoMap<String, String> readMap(JsonReader reader) throws IOException {
            return null;
        }
    }

    /**
     * Adds nothing to HashMap, but as its own type it can be bound to InfoMapTypeAdapter apart
     * from plain maps.
     */
    public static class InfoMap<K, V> extends HashMap<K, V> {
    }
}
