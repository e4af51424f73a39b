package com.brilano.book;

import com.yy.hiidostatis.api.d;

import java.util.TreeMap;

/**
 * 继承 d，来实现上报
 *
 */
public class HiidoEventData extends d {
    /**
     * The map reference is stored as is in the inherited field b_3.
     */
    public HiidoEventData(TreeMap treeMap) {
        b_3 = treeMap;
    }
}
