/*
 * Sends one analytics event whose two caller-given strings are stored under the property keys key1
 * and key2, through the shared HiidoReporter2 instance.
 */
package com.brilano.book.ui.book;

import com.brilano.book.statis.HiidoReporter2;

import java.util.HashMap;
import java.util.Map;

public class AdStatsReporter {

    public static void reportBookEvent(String key1, String key2) {
        Map<String, String> eventProperty = new HashMap<>();
        eventProperty.put("key1", key1);
        eventProperty.put("key2", key2);
        HiidoReporter2.INSTANCE.reportEventWithProperties("10801", "0007", eventProperty);
    }
}
