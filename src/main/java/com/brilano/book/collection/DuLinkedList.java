package com.brilano.book.collection;

import java.util.Collection;

/**
 * A doubly linked list over {@link DuLinkedNode}s that hands out its end nodes, so subclasses can
 * keep a node as a cursor.
 */
public class DuLinkedList<E> {

    protected DuLinkedNode<E> first;
    protected DuLinkedNode<E> last;
    private int size;

    public int size() {
        return size;
    }

    public void add(E item) {
        DuLinkedNode<E> node = new DuLinkedNode<>(last, item, null);
        if (last == null) {
            first = node;
        } else {
            last.next = node;
        }
        last = node;
        size++;
    }

    /** Inserts the items, in order, before the node at index (index == size appends). */
    public void addAll(int index, Collection<E> items) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        DuLinkedNode<E> successor = index == size ? null : node(index);
        DuLinkedNode<E> predecessor = successor == null ? last : successor.prev;
        for (E item : items) {
            DuLinkedNode<E> node = new DuLinkedNode<>(predecessor, item, null);
            if (predecessor == null) {
                first = node;
            } else {
                predecessor.next = node;
            }
            predecessor = node;
            size++;
        }
        if (successor == null) {
            last = predecessor;
        } else {
            successor.prev = predecessor;
            if (predecessor != null) {
                predecessor.next = successor;
            }
        }
    }

    public DuLinkedNode<E> peekFristNode() {
        return first;
    }

    public DuLinkedNode<E> peekLastNode() {
        return last;
    }

    /** Removes and returns the first item, or null when empty. */
    public E pollFirst() {
        DuLinkedNode<E> node = first;
        if (node == null) {
            return null;
        }
        first = node.next;
        if (first == null) {
            last = null;
        } else {
            first.prev = null;
        }
        size--;
        return node.item;
    }

    /** Removes and returns the last item, or null when empty. */
    public E pollLast() {
        DuLinkedNode<E> node = last;
        if (node == null) {
            return null;
        }
        last = node.prev;
        if (last == null) {
            first = null;
        } else {
            last.next = null;
        }
        size--;
        return node.item;
    }

    private DuLinkedNode<E> node(int index) {
        DuLinkedNode<E> node = first;
        for (int i = 0; i < index; i++) {
            node = node.next;
        }
        return node;
    }
}
