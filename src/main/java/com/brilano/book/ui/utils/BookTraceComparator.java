/*
 * Sorts book trace items newest first; the raw compare casts both arguments, so any other type
 * throws ClassCastException.
 */
package com.brilano.book.ui.utils;

import com.brilano.book.core.book.base.BookTraceRsp;

import java.util.Comparator;

public class BookTraceComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        BookTraceRsp.BookTraceItem l = (BookTraceRsp.BookTraceItem) o1;
        BookTraceRsp.BookTraceItem r = (BookTraceRsp.BookTraceItem) o2;
        return compareByTimestamp(l, r);
    }

    public int compareByTimestamp(BookTraceRsp.BookTraceItem l, BookTraceRsp.BookTraceItem r) {
        // Example: l at 100 and r at 200 returns 1, placing r first.
        if (l.getTimestamp() < r.getTimestamp()) return 1;
        if (l.getTimestamp() > r.getTimestamp()) return -1;
        return 0;
    }
}
