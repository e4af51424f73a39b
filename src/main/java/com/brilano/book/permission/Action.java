package com.brilano.book.permission;

/**
 * What to do with the outcome of a permission request.
 */
public interface Action<T> {

    void onAction(T data);
}
