/*
 * Binds an icon-set module: each bind sets up a nested RecyclerView grid of the module's icons
 * with an IconSetAdapter and a fixed-size decoration, and caches one exposure ReportItem per icon,
 * keyed by index, in the item view's tag. A show time is tagged on attach; on detach after more
 * than 400 ms, the whole map is reported. A ReadMultiTypeAdapter host also triggers a report of
 * the map when it leaves background.
 */
package com.brilano.book.ui.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Icon;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.IconSetAdapter;
import com.brilano.book.ui.common.decoration.FixedSizeItemDecoration;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.RecycleViewUtils;
import com.brilano.book.utils.FP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * icon集合配置
 *
 */
public class IconSetViewBinder extends ModuleBinder {

    public IconSetViewBinder() {
        this(0,0);
    }

    public IconSetViewBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindIconSet((IconSetViewHolder) holder, (ModuleIconSet) item);
    }

    @Override
    protected void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
        onItemShown((IconSetViewHolder) holder);
    }

    @Override
    protected void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
        onItemHidden((IconSetViewHolder) holder);
    }

    @NonNull
    protected IconSetViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new IconSetViewHolder(inflater.inflate(R.layout.item_book_module_icon_set, parent, false));
    }

    protected void bindIconSet(@NonNull IconSetViewHolder holder, @NonNull ModuleIconSet item) {
        List<Icon> iconList = item.getIconList();
        // The column count is the icon count clamped to 1..5: 0 icons gives 1, 3 gives 3, and 8
        // gives 5, with the extra icons wrapping onto further rows.
        int spanCount = FP.size(iconList) <= 5 ? FP.size(iconList) < 1 ? 1 : FP.size(iconList) : 5;

        holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.recyclerView.getContext(), spanCount));
        // A new adapter is created on every bind and stored in the binder's field, so that field
        // holds only the adapter of the most recently bound row.
        adapter = new IconSetAdapter(holder.recyclerView.getContext(), getSpanSize(), getGapSize(), item);
        adapter.setItems(iconList);
        // Old decorations are removed first; otherwise a recycled RecyclerView would gain one more
        // decoration with each bind.
        RecycleViewUtils.removeAllItemDecorations(holder.recyclerView);
        holder.recyclerView.addItemDecoration(new FixedSizeItemDecoration(holder.recyclerView.getContext(), spanCount));
        holder.recyclerView.setAdapter(adapter);

        Map<Integer, ReportModels.ReportItem> reportItemMap = new HashMap<>();
        for (int i = 0; i < FP.size(item.getIconList()); i++) {
            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = getSpanSize();
            reportItem.moduleId = getModuleId(item);
            reportItem.moduleType = ModuleType.ICON_SET.getType();
            reportItem.posId = i;
            // Each icon's id becomes the report's bookId as a string, and its index becomes posId
            // and the map key.
            reportItem.bookId = item.getIconList().get(i).nIconId + "";
            reportItem.modulePos = getGapSize();
            reportItemMap.put(i, reportItem);
        }
        // Here the tag holds a HashMap of items, which is why both report paths check for HashMap
        // before casting.
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, reportItemMap);
    }

    protected void onItemShown(@NonNull IconSetViewHolder holder) {
        super.onViewAttached(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).addHostStateChangeListener(holder);
        }
        // 展示时间
        long now = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, now);
    }

    protected void onItemHidden(@NonNull IconSetViewHolder holder) {
        super.onViewDetached(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).removeHostStateChangeListener(holder);
        }
        // 停留0.4秒
        Object time = holder.itemView.getTag(R.id.tag_id_item_show_time);
        if (time != null) {
            long duration = System.currentTimeMillis() - (long) time;
            // As with the single link, the duration is cast to int and must exceed 400 ms before
            // the whole map is sent in one reportItems call.
            if ((int) duration > 400) {
                Object cache = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                if (cache != null && cache instanceof HashMap) {
                    HomeStatsReporter.reportItems((HashMap<Integer, ReportModels.ReportItem>) cache);
                }
            }
        }
    }

    class IconSetViewHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        public RecyclerView recyclerView;

        IconSetViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycle_icons_content);
        }

        @Override
        public void onHostStateChange(boolean isBackground) {
            Object cache = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Only the return to foreground reports the cached map; going to background does
            // nothing.
            if (!isBackground && cache != null && cache instanceof HashMap) {
                HomeStatsReporter.reportItems((HashMap<Integer, ReportModels.ReportItem>) cache);
            }
        }
    }

    /**
     * The last adapter created in bindIconSet, shared across every row this binder binds.
     */
    private IconSetAdapter adapter;

}
