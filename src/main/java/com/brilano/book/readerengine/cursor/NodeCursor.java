/*
 * Base class for cursors that hand out layout nodes. It keeps a FIFO deque that pollNode drains
 * from the front; next() maps to pollNode, and hasNext is true while the deque is non-empty.
 * Subclasses add other node sources and the remainder hooks. remove is final and always throws.
 */
package com.brilano.book.readerengine.cursor;

import com.brilano.book.readerengine.domain.Node;

import java.nio.ReadOnlyBufferException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public abstract class NodeCursor<T extends Node> implements Iterator {

    String title;
    /**
     * Package-private so subclasses in this package can fill it. ArrayDeque rejects null elements.
     */
    Deque<T> nodes;

    public NodeCursor() {
        nodes = new ArrayDeque<T>();
    }

    public abstract boolean advanceRemainder();

    public abstract boolean isRemainderPending();

    @Override
    public Object next() {
        return pollNode();
    }

    public String getTitle() {
        // A null title reads as "".
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public T pollNode() {
        // An empty deque gives null rather than an exception.
        return nodes.poll();
    }

    @Override
    public boolean hasNext() {
        return !nodes.isEmpty();
    }

    @Override
    public final void remove() {
        throw new ReadOnlyBufferException();
    }
}
