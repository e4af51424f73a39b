package com.brilano.book.model.domain;

import android.support.annotation.NonNull;

/**
 * Ordered by order, then by key; clone and copy are shallow.
 */
public class OrderedItem implements Cloneable, Comparable {

    private String key;

    private int order;

    public OrderedItem() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which returns null instead of throwing.
        return copy();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when given anything other than an OrderedItem.
        return this.compareOrder((OrderedItem)o);
    }

    public OrderedItem copy() {
        try {
            return (OrderedItem)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    // 'this object' is 'less than' obj passed as parameter (return < 0);
    // 'this object' is 'equaled' with obj passed as parameter (return == 0);
    // 'this object' is 'bigger than' obj passed as parameter (return > 0);
    public int compareOrder(@NonNull OrderedItem obj) {
        // 先比较order，再比较key
        int res = (this.order - obj.order);
        // When obj.key is null, equal orders compare as 0.
        res = (res == 0 && obj.key != null) ? this.key.compareTo(obj.key) : res;
        return res;
    }
}
