/*
 * Stand-in for the revenue SDK base (package absent, outside code): where the SDK's statistics go.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

import java.util.Map;

public interface IReporter {
    void reportStatisticContent(String act, Map<String, String> content);

    void reportCount(int scode, String uri, String countName, long count, int times);

    void reportCount(int scode, String uri, String countName, long count);

    void reportReturnCode(int scode, String uri, long timeConsumption, String code);
}
