/*
 * Holds one shared Gson instance and exposes parsing through it. The builder makes the protocol
 * number wrappers serialize as plain JSON numbers. It skips fields whose name contains
 * "imSession", reflection Field and Method objects, and transient and static fields. It writes
 * nulls and leaves HTML characters unescaped. fromJson first reports the call to the optional
 * static monitor, then delegates to that instance.
 */
package com.duowan.qa.ybug.util.json;

import com.duowan.qa.ybug.util.protocol.Int64;
import com.duowan.qa.ybug.util.protocol.Uint16;
import com.duowan.qa.ybug.util.protocol.Uint32;
import com.duowan.qa.ybug.util.protocol.Uint64;
import com.duowan.qa.ybug.util.protocol.Uint8;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class GsonParser {
    /**
     * Optional parse listener; while it is null, notifications are dropped without effect.
     */
    private static OnJsonParseMonitor monitor;
    /**
     * Built once and shared by every call; Gson instances are thread-safe, so concurrent fromJson
     * calls can use it.
     */
    private static Gson gson = new GsonBuilder()

            // 能够处理Number子类的序列化
            .registerTypeAdapter(Int64.class, new NumberSerializer())
            .registerTypeAdapter(Uint8.class, new NumberSerializer())
            .registerTypeAdapter(Uint16.class, new NumberSerializer())
            .registerTypeAdapter(Uint32.class, new NumberSerializer())
            .registerTypeAdapter(Uint64.class, new NumberSerializer())

            // 除去imSession属性
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    // Substring and case-sensitive match, so a field named imSessionId or
                    // currentImSession is also skipped, but ImSession is not.
                    return fieldAttributes.getName().contains("imSession");
                }

                @Override
                public boolean shouldSkipClass(Class<?> aClass) {
                    // Skipping these reflection types stops Gson from walking into Field or Method
                    // objects reachable from a model.
                    return aClass == Field.class ||
                            aClass == Method.class;
                }
            })
            .serializeNulls()

            // 排除 transient 和 static 字段
            .excludeFieldsWithModifiers(new int[]{Modifier.TRANSIENT, Modifier.STATIC})

            .disableHtmlEscaping()
            .create();

    /**
     * 解析一个对象
     *
     * @param classOfT 对象类型
     * @param json     Json对象
     * @param <T>      返回值类型
     * @return 返回转化后的对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Notification happens before parsing, so the monitor sees the call even when
        // gson.fromJson then throws on malformed JSON.
        notifyParse("parseJsonObject");
        return gson.fromJson(json, classOfT);
    }

    private static void notifyParse(String typeStr) {
        if (monitor != null) monitor.onParse(typeStr);
    }


    //能够处理Number子类的序列化
    private static class NumberSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {

            // The cast requires src to be a Number; this adapter is registered only for
            // serialization, so it has no effect on fromJson.
            JsonElement fraction = toJsonElement((Number) src, typeOfSrc, context);
            return fraction;
        }

        public JsonElement toJsonElement(Number src, Type typeOfSrc, JsonSerializationContext context) {

            // Wrapping the value as a primitive makes it appear as a bare JSON number instead of
            // an object built from its fields.
            return new JsonPrimitive((Number) src);
        }


    }

}
