/*
 * Holds one element of a doubly linked list and links to both neighbours; package-private fields
 * let classes here relink nodes directly, and only the links have setters.
 */
package com.brilano.book.collection;

public class DuLinkedNode<E> {
    E item;
    DuLinkedNode<E> next;
    DuLinkedNode<E> prev;

    public DuLinkedNode(DuLinkedNode<E> prev, E element, DuLinkedNode<E> next) {
        this.item = element;
        this.next = next;
        this.prev = prev;
    }

    public E getItem() {
        return item;
    }

    public DuLinkedNode<E> getNext() {
        return next;
    }

    public DuLinkedNode<E> getPrev() {
        return prev;
    }

    public void setNext(DuLinkedNode<E> next) {
        this.next = next;
    }

    public void setPrev(DuLinkedNode<E> prev) {
        this.prev = prev;
    }
}
