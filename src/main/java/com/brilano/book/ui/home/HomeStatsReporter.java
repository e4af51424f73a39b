/*
 * Builds home-screen statistics and sends them through HiidoReporter2.INSTANCE. Tab clicks map to
 * an event code and go out as a plain event. Item events copy fields of a ReportModels.ReportItem
 * into a string map under key1 to key6 and send it with properties. reportItems and reportItem
 * both lead into the private reportEvent0004, and reportPath joins a list of path strings into one
 * property. All methods are static and keep no state between calls.
 */
package com.brilano.book.ui.home;

import android.text.TextUtils;

import com.brilano.book.core.home.HomeTabId;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.utils.FP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeStatsReporter extends ReportModels {

    /**
     * Compares the tab id with each HomeTabId entry in turn to pick a fixed event code; an id that
     * matches none leaves event empty.
     */
    public static void reportTabClick(int tabId) {
        String event = "";
        if (tabId == HomeTabId.BOOKSTORE.getTabId()) {
            event = "0001";
        } else if (tabId == HomeTabId.CATEGORY.getTabId()) {
            event = "0002";
        } else if (tabId == HomeTabId.BOOKRACK.getTabId()) {
            event = "0003";
        } else if (tabId == HomeTabId.PERSONAL.getTabId()) {
            event = "0004";
        }

        // Skips unrecognised tabs, so no event is ever sent with an empty code.
        if (!TextUtils.isEmpty(event)) {
            HiidoReporter2.INSTANCE.reportEvent("10501", event);
        }
    }

    public static void reportEvent0001(ReportItem reportItem) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(reportItem.pageId));
        map.put("key2", String.valueOf(reportItem.moduleType));
        map.put("key3", String.valueOf(reportItem.moduleId));
        map.put("key4", String.valueOf(reportItem.posId));
        // bookId goes in as is, while the other fields are converted with String.valueOf.
        map.put("key5", reportItem.bookId);

        HiidoReporter2.INSTANCE.reportEventWithProperties("10001", "0001", map);
    }

    public static void reportEvent0003(ReportItem reportItem) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(reportItem.pageId));
        map.put("key2", String.valueOf(reportItem.moduleType));
        map.put("key3", String.valueOf(reportItem.moduleId));
        map.put("key4", String.valueOf(reportItem.posId));
        map.put("key5", reportItem.bookId);

        HiidoReporter2.INSTANCE.reportEventWithProperties("10001", "0003", map);
    }

    public static void reportEvent0005(ReportItem reportItem) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(reportItem.pageId));
        map.put("key2", String.valueOf(reportItem.moduleType));
        map.put("key3", String.valueOf(reportItem.moduleId));
        map.put("key4", String.valueOf(reportItem.posId));
        map.put("key5", reportItem.bookId);
        // Unlike reportEvent0001 and reportEvent0003, this also sends modulePos as key6.
        map.put("key6", String.valueOf(reportItem.modulePos));
        HiidoReporter2.INSTANCE.reportEventWithProperties("10001", "0005", map);
    }


    /**
     * Shared sender for reportItems and reportItem; it builds the same properties as
     * reportEvent0005 but uses event code 0004.
     */
    private static void reportEvent0004(ReportItem reportItem) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(reportItem.pageId));
        map.put("key2", String.valueOf(reportItem.moduleType));
        map.put("key3", String.valueOf(reportItem.moduleId));
        map.put("key4", String.valueOf(reportItem.posId));
        map.put("key5", reportItem.bookId);
        map.put("key6", String.valueOf(reportItem.modulePos));

        HiidoReporter2.INSTANCE.reportEventWithProperties("10001", "0004", map);
    }

    public static void reportItems(Map<Integer, ReportModels.ReportItem> viewRecord) {
        int size = FP.size(viewRecord);
        // When FP.size gives zero, the loop is skipped and nothing is reported. Otherwise each
        // stored item is sent once, in the map's iteration order, and the Integer keys are not
        // sent.
        if (size > 0) {
            for (ReportModels.ReportItem reportItem : viewRecord.values()) {
                reportEvent0004(reportItem);
            }
        }
    }

    public static void reportItem(ReportModels.ReportItem reportItem) {
        reportEvent0004(reportItem);
    }

    public static void reportPath(List<String> pathList) {
        StringBuffer sb = new StringBuffer();
        int pathSize = FP.size(pathList);
        for (int i = 0; i < pathSize; i++) {
            String path = pathList.get(i);
            // Puts "$$" only between entries, so ["a", "b", "c"] becomes "a$$b$$c". With zero
            // entries, key1 is still sent as an empty string.
            if (i == 0) {
                sb.append(path);
            } else {
                sb.append("$$");
                sb.append(path);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("key1", sb.toString());
        HiidoReporter2.INSTANCE.reportEventWithProperties("10001", "0006", map);
    }
}
