/*
 * Holds one value and a list of callbacks. setValue replaces the value, calling the callbacks in
 * the order they were added before the new value is stored. addObserver hands a new callback any
 * non-null current value, then keeps it. A null callback is ignored, and no callback is ever
 * removed.
 */
package com.brilano.book.env;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A minimal observable value holder.
 *
 * @param <T> the value type
 */
public class Data<T> {

    private T mValue = null;

    private List<BindData<T>> mObservers = new ArrayList<>();

    public synchronized void setValue(T value) {
        // An equal value, whether by equals() or because both are null, changes nothing and
        // notifies no one.
        if (!((value == null && mValue == null) || (value != null && mValue != null && value.equals(mValue)))) {
            // Observers are only told about changes away from a non-null value
            if (mValue != null) {
                T value1 = value;
                for (BindData<T> data : mObservers) {
                    data.get(value1);
                }
            }
            mValue = value;
        }
    }

    public void addObserver(BindData<T> data) {
        if (data != null) {
            if (mValue != null) {
                data.get(mValue);
            }
            mObservers.add(data);
        }
    }

    @Override
    public String toString() {
        return mValue == null ? "null" : mValue.toString();
    }

    public interface BindData<T> {
        void get(@Nullable T value);
    }
}
