/*
 * Sends reader events to the statistics reporter, each under the same event id with its own
 * sub-code and three values under the keys key1 to key3. Every value goes through String.valueOf,
 * so a null argument is sent as the text "null".
 */
package com.brilano.book.ui.book;

import com.brilano.book.statis.HiidoReporter2;

import java.util.HashMap;
import java.util.Map;

public class ReaderStatistics {

    /**
     * The three methods differ only in the sub-code they pass to reportEventWithProperties.
     */
    public static void reportReadEvent1(String key1,String key2,String key3) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(key1));
        map.put("key2", String.valueOf(key2));
        map.put("key3", String.valueOf(key3));
        HiidoReporter2.INSTANCE.reportEventWithProperties("10904", "0001", map);
    }

    public static void reportReadEvent2(String key1,String key2,String key3) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(key1));
        map.put("key2", String.valueOf(key2));
        map.put("key3", String.valueOf(key3));
        HiidoReporter2.INSTANCE.reportEventWithProperties("10904", "0002", map);
    }

    public static void reportReadEvent3(String key1,String key2,String key3) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(key1));
        map.put("key2", String.valueOf(key2));
        map.put("key3", String.valueOf(key3));
        HiidoReporter2.INSTANCE.reportEventWithProperties("10904", "0003", map);
    }
}
