/*
 * Sorts four shelf entries with BookTraceComparator and checks that newer timestamps come first.
 * Collections.sort is stable, so "b" and "d", both at 300, keep the order they had in the input.
 */
package com.brilano.book.ui.utils;

import static org.junit.Assert.assertEquals;

import com.brilano.book.core.book.base.BookTraceRsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The bookshelf lists the most recently read or added book first. */
public class BookTraceComparatorTest {

    /**
     * Only the id and the timestamp are set, since those are the only fields the comparison and
     * the check use.
     */
    private static BookTraceRsp.BookTraceItem item(String bookId, long timestamp) {
        BookTraceRsp.BookTraceItem item = new BookTraceRsp.BookTraceItem();
        item.szBookId = bookId;
        item.setTimestamp(timestamp);
        return item;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newestFirstAndTiesKeepTheirOrder() {
        List<BookTraceRsp.BookTraceItem> shelf = new ArrayList<>(Arrays.asList(
                item("a", 100), item("b", 300), item("c", 200), item("d", 300)));
        Collections.sort(shelf, new BookTraceComparator());
        List<String> ids = new ArrayList<>();
        for (BookTraceRsp.BookTraceItem i : shelf) {
            ids.add(i.szBookId);
        }
        // Timestamps 300 (b), 300 (d), 200 (c), 100 (a): the order is descending, with the tie
        // left in input order.
        assertEquals(Arrays.asList("b", "d", "c", "a"), ids);
    }
}
