/*
 * Supplies the items, and one tag view per item, to TagFlowLayout, which reads them when it
 * rebuilds.
 */
package com.brilano.book.ui.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a TagFlowLayout: one view a data item.
 */
public abstract class TagAdapter<T> {

    private List<T> data;

    public TagAdapter(List<T> data) {
        setData(data);
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one; a list that is given is kept as it is, not copied.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
