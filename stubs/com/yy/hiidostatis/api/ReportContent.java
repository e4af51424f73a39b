/* Stand-in for the Hiido statistics SDK (see HiidoSDK): the fields of one reported record. */
package com.yy.hiidostatis.api;

import java.util.Map;
import java.util.TreeMap;

public class ReportContent {

    protected Map<String, Object> fields = new TreeMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, value);
    }

    public void put(String key, long value) {
        fields.put(key, value);
    }

    public String getContent() {
        return fields.toString();
    }
}
