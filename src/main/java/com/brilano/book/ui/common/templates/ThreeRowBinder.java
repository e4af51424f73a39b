/*
 * Binds a book-template item as a row containing a nested three-column grid of its books, backed
 * by a ThreeRowBookAdapter. Each bind sets the grid's bottom margin, rebuilds its layout manager,
 * decoration and adapter, and caches on the item view a map from absolute position to an exposure
 * report item per book. Attaching stamps the show time and registers the holder with a
 * ReadMultiTypeAdapter; detaching unregisters it and reports the map after more than 400 ms on
 * screen. A return to the foreground also reports the map, and any error there is logged instead
 * of thrown.
 */
package com.brilano.book.ui.common.templates;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.ThreeRowBookAdapter;
import com.brilano.book.ui.common.decoration.ThreeRowItemDecoration;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.RecycleViewUtils;
import com.brilano.book.utils.FP;

import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;

/**
 * 新布局三栏布局binder
 *
 */
public class ThreeRowBinder extends ModuleBinder {
    /**
     * adapter
     */
    private ThreeRowBookAdapter bookAdapter;


    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportExposure((ThreeRowHolder) holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The adapter must pass only SubModuleBookTemplate items to this binder for the cast to
        // hold.
        bindBooks((ThreeRowHolder) holder, (SubModuleBookTemplate) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return newHolder(layoutInflater, parent);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        markShowTime((ThreeRowHolder) holder);
    }

    public ThreeRowBinder() {
        this(0, 0);
    }

    public ThreeRowBinder(int moduleId, int posId) {
        super(moduleId, posId);
    }

    @NonNull
    protected ThreeRowHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThreeRowHolder(inflater.inflate(R.layout.item_book_tpl_type_three_row_v2, parent, false));
    }

    protected void bindBooks(@NonNull ThreeRowHolder holder, @NonNull SubModuleBookTemplate item) {
        // The recycler's parent in this layout must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.booksRecycler.getLayoutParams();
        // Only the bottom margin changes: the module's last row gets the module bottom margin, and
        // other rows get the three-row spacing; the top margin keeps the layout's value.
        if (item.isModuleTail()) {
            params.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.module_book_template_margin_bottom);
        } else {
            params.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.book_item_three_row_space);
        }
        holder.booksRecycler.setLayoutParams(params);

        // Three spans per line; a row with six books fills two lines.
        holder.booksRecycler.setLayoutManager(new GridLayoutManager(holder.booksRecycler.getContext(), 3));
        bookAdapter = new ThreeRowBookAdapter(
                holder.booksRecycler.getContext(),
                getSpanSize(),
                getGapSize(),
                item);
        // Items are given to the adapter before it is attached, so the recycler sees the full list
        // on its first layout.
        bookAdapter.setItems(item.getBookList());
        // Clearing first keeps rebinds of a recycled holder from stacking decorations.
        RecycleViewUtils.removeAllItemDecorations(holder.booksRecycler);
        holder.booksRecycler.addItemDecoration(new ThreeRowItemDecoration(holder.booksRecycler.getContext()));
        holder.booksRecycler.setAdapter(bookAdapter);

        // Keys and posIds are absolute: a start index of 3 with six books gives 3 to 8.
        Map<Integer, ReportModels.ReportItem> exposureItems = new HashMap<>();
        for (int ix = 0; ix < FP.size(item.getBookList()); ix++) {

            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = getSpanSize();
            reportItem.moduleId = getModuleId(item);
            reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
            reportItem.posId = item.getIdxStartModule() + ix;
            // get(ix) stays in range because the loop is bounded by the list's size.
            reportItem.bookId = item.getBookList().get(ix).szBookId;
            reportItem.modulePos = getGapSize();
            exposureItems.put(item.getIdxStartModule() + ix, reportItem);
        }
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, exposureItems);
    }

    /**
     * The super call avoids re-entering this class's onViewAttachedToWindow, which would recurse.
     */
    protected void markShowTime(@NonNull ThreeRowHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ReadMultiTypeAdapter adapter = (ReadMultiTypeAdapter) getAdapter();
            adapter.addHostStateChangeListener(holder);
        }
        long currentTime = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);
    }

    /**
     * Reports only after more than 400 ms attached, e.g. 500 ms sends the map and 200 ms does not.
     */
    protected void reportExposure(@NonNull ThreeRowHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ReadMultiTypeAdapter adapter = (ReadMultiTypeAdapter) getAdapter();
            adapter.removeHostStateChangeListener(holder);
        }
        Object obj = holder.itemView.getTag(R.id.tag_id_item_show_time);
        if (obj != null) {
            long showTime = (long) obj;
            int diff = (int) (System.currentTimeMillis() - showTime);
            if (diff > 400) {
                Object reportItem = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                if (reportItem != null && reportItem instanceof HashMap) {
                    HomeStatsReporter.reportItems((HashMap<Integer, ReportModels.ReportItem>) reportItem);
                }
            }
        }
    }


    /**
     * Holds the nested grid and reacts to host state changes while registered with the adapter.
     */
    class ThreeRowHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        /**
         * recycleView
         */
        public RecyclerView booksRecycler;

        ThreeRowHolder(@NonNull View itemView) {
            super(itemView);
            booksRecycler = itemView.findViewById(R.id.recycle_books_content);

        }

        @Override
        public void onHostStateChange(boolean isInBackground) {
            // Any Throwable from reading or reporting is logged with its message and is not passed
            // back to the code that delivered the state change.
            try {
                Object obj = itemView.getTag(R.id.tag_id_item_exposure_cache);
                if (obj != null && obj instanceof HashMap) {
                    // Only a return to the foreground reports; moving to the background sends
                    // nothing.
                    if (!isInBackground) {
                        HomeStatsReporter.reportItems((HashMap<Integer, ReportModels.ReportItem>) obj);
                    }
                }
            } catch (Throwable e) {
                KLog.error("MTplThreeRowViewBinderV2", "onHostStateChange: error=" + e.getMessage(), e,
                        new Object[0]);
            }
        }
    }
}
