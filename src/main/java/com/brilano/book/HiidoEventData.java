package com.brilano.book;

import com.yy.hiidostatis.api.ReportContent;

import java.util.TreeMap;

/**
 * 继承 ReportContent，来实现上报
 *
 */
public class HiidoEventData extends ReportContent {
    /**
     * The map reference is stored as is in the inherited field fields.
     */
    public HiidoEventData(TreeMap treeMap) {
        fields = treeMap;
    }
}
