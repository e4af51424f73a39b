/*
 * Abstract ItemViewBinder base for chapter list items that keeps a span size and a gap size fixed
 * at construction, both 0 with the no-argument constructor, for subclasses to read.
 */
package com.brilano.book.liveroom.widget.multitype;

import android.support.v7.widget.RecyclerView;

import com.brilano.book.liveroom.core.module.model.Module;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 章节列表适配器 基本类
 */
public abstract class ChapterListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends ItemViewBinder<T, VH> {

    private int spanSize;

    private int gapSize;

    public ChapterListAdapter() {
        this(0, 0);
    }

    public ChapterListAdapter(int newSpanSize, int newGapSize) {
        this.spanSize = newSpanSize;
        this.gapSize = newGapSize;
    }

    protected int getSpanSize() {
        return spanSize;
    }

    protected int getGapSize() {
        return gapSize;
    }

    /**
     * Yields 0 when the module or its base info is null, otherwise the base info's nModuleId.
     */
    protected int getModuleId(Module module) {
        int moduleId = 0;
        if (module != null && module.getBaseModuleInfo() != null) {
            moduleId = module.getBaseModuleInfo().nModuleId;
        }
        return moduleId;
    }
}
