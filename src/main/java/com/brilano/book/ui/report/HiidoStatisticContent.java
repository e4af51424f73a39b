package com.brilano.book.ui.report;

import java.util.TreeMap;

/**
 * A statistics event's parameters in key order, as HiidoStatisticReporter sends them.
 */
public class HiidoStatisticContent {

    private final TreeMap<String, String> treeMapContent = new TreeMap<>();

    public TreeMap<String, String> getTreeMapContent() {
        return treeMapContent;
    }
}
