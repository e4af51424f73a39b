/*
 * Static state for pooling CharNode objects: a 4096-slot array, a last-free index that starts at
 * -1, and two counters.
 */
package com.brilano.book.readerengine.domain.pool;

import com.brilano.book.readerengine.domain.CharNode;

public class ObjectPool {
    private static final int DEF_POOL_SIZE = 4096;

    private static final CharNode[] pool = new CharNode[DEF_POOL_SIZE];
    private static int lastFree = -1;

    private static int size = 0;
    private static int count = 0;
}
