/*
 * Forwards every cursor call to a wrapped NodeCursor, so its own inherited node deque is never
 * read. next() goes through pollNode to the source. hasNext, the title and the remainder state all
 * reflect the source.
 */
package com.brilano.book.readerengine.cursor;

import com.brilano.book.readerengine.domain.Node;

public class DelegatingCursor extends NodeCursor {
    /**
     * Must not be null: every method dereferences it.
     */
    private NodeCursor<Node> source;

    public DelegatingCursor(NodeCursor<Node> source) {
        this.source = source;
    }

    @Override
    public Object next() {
        return pollNode();
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Node pollNode() {
        return source.pollNode();
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    @Override
    public void setTitle(String title) {
        source.setTitle(title);
    }

    @Override
    public boolean advanceRemainder() {
        return source.advanceRemainder();
    }

    @Override
    public boolean isRemainderPending() {
        return source.isRemainderPending();
    }
}
