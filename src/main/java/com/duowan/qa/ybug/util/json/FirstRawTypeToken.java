/*
 * Package-private final raw subclass of Gson's TypeToken with an empty constructor.
 */
package com.duowan.qa.ybug.util.json;

final class FirstRawTypeToken extends com.google.gson.reflect.TypeToken {
    FirstRawTypeToken() {
    }
}
