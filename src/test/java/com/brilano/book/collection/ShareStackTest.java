/*
 * Checks that ShareStack keeps the cursor item and its neighbours when a batch added before or
 * after the cursor would push it past its max size.
 */
package com.brilano.book.collection;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ShareStackTest {

    @Test
    public void trimmingToMaxSizeStopsAtTheCursor() {
        ShareStack<String> front = new ShareStack<>(3, "a");
        front.addFirstAll(Arrays.asList("x", "y", "z"));
        // With a max of 3 there are 4 items: a stays the cursor item, and z, added last, sits
        // right before it.
        assertEquals(4, front.size());
        assertEquals("a", front.getIndexItem());
        assertEquals("z", front.moveToPrev());

        ShareStack<String> back = new ShareStack<>(2, "a");
        back.moveToNext();
        back.addLastAll(Arrays.asList("b", "c"));
        assertEquals(3, back.size());
        assertEquals("b", back.moveToNext());
        assertEquals("c", back.moveToNext());
        assertEquals(null, back.moveToNext());
        assertEquals("a", back.peekFristNode().getItem());
    }
}
