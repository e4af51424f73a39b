/*
 * Keeps a bounded doubly linked list with a cursor, indexNode, that starts on the first node.
 * addFirstAll and addLastAll insert a batch at index 0 or size() and then trim from the opposite
 * end. Trimming stops at the cursor's node, so the list can stay above maxSize. moveToNext and
 * moveToPrev walk the cursor and return null, without moving, at an end.
 */
package com.brilano.book.collection;

import java.util.Collection;

public class ShareStack<T> extends DuLinkedList<T> {

    private int maxSize = 1000;

    private DuLinkedNode<T> indexNode;

    public ShareStack(int maxSize, T item) {
        this.maxSize = maxSize;
        add(item);
        indexNode = first;
    }

    public ShareStack(T item) {
        add(item);
        indexNode = first;
    }

    public T getIndexItem() {

        return indexNode.item;
    }

    public void addFirstAll(Collection<T> c) {
        addAll(0, c);

        if (size() > maxSize) {

            // E.g. size 1003 with maxSize 1000 gives removeSize 3, so at most three nodes are
            // polled.
            for (int i = 0, removeSize = size() - maxSize; i < removeSize; i++) {
                if (indexNode != peekLastNode()) {
                    pollLast();
                } else {
                    break;
                }

            }
        }
    }

    public void addLastAll(Collection<T> c) {
        addAll(size(), c);

        if (size() > maxSize) {

            for (int i = 0, removeSize = size() - maxSize; i < removeSize; i++) {

                if (indexNode != peekFristNode()) {
                    pollFirst();
                } else {
                    break;
                }
            }
        }
    }

    public T moveToNext() {

        if (indexNode.next != null) {
            indexNode = indexNode.next;
            return indexNode.item;
        }

        return null;
    }

    public T moveToPrev() {
        if (indexNode.prev != null) {
            indexNode = indexNode.prev;
            return indexNode.item;
        }
        return null;

    }
}
