package com.brilano.book.env;

/**
 * A UI element bound to a data object.
 *
 */
public interface ISettingListItem<T> {
    /**
     * Binds the element to a data object, which getData then returns.
     */
    void setData(T data);

    T getData();

    boolean isClickable();

    void setClickable(boolean clickable);
}
