package com.brilano.book.liveroom.widget.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilano.book.liveroom.core.module.model.Module;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Base of the module binders of the bookstore and aggregate pages. It keeps the page id and the
 * module position (the callers' spanSize and gapSize) for the statistics, and hands the create,
 * bind, attach and detach calls to createViewHolder, bindViewHolder, onViewAttached and
 * onViewDetached unless a binder overrides those calls itself.
 */
public abstract class ModuleBinder<T> extends ItemViewBinder<T, RecyclerView.ViewHolder> {

    private final int spanSize;
    private final int gapSize;

    public ModuleBinder(int spanSize, int gapSize) {
        this.spanSize = spanSize;
        this.gapSize = gapSize;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public int getGapSize() {
        return gapSize;
    }

    /** The id of the module that item belongs to, 0 when it is no module. */
    public int getModuleId(Object item) {
        return item instanceof Module ? ((Module) item).getBaseModuleInfo().nModuleId : 0;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull T item) {
        bindViewHolder(holder, item);
    }

    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no holder");
    }

    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull T item) {
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewAttached(holder);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewDetached(holder);
    }

    /** The holder came on screen. */
    protected void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
    }

    /** The holder left the screen. */
    protected void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
    }
}
