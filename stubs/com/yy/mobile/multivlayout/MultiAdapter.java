/*
 * Stand-in for the maker's multi-vlayout library (not served): a one-item vlayout adapter holding
 * the data it shows; the screen adds one per row to vlayout's DelegateAdapter.
 */
package com.yy.mobile.multivlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

public abstract class MultiAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {
    private Context context;
    private T data;

    public MultiAdapter<T, VH> bind(Context context, T data) {
        this.context = context;
        this.data = data;
        return this;
    }

    public T getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getViewType(int position);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }
}
