/*
 * Binds a book-template item as a row containing a nested four-column grid of its books, backed by
 * a RecommendBookAdapter. Each bind resets the nested RecyclerView's margins, layout manager,
 * decorations and adapter, then caches on the item view a map from absolute position to an
 * exposure report item for each book. Attaching stamps the show time and registers the holder with
 * a ReadMultiTypeAdapter. Detaching unregisters it and reports the whole map once the row was
 * attached for more than 400 ms, and a return to the foreground reports it as well.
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
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.RecommendBookAdapter;
import com.brilano.book.ui.common.decoration.RecommendItemDecoration;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.RecycleViewUtils;
import com.brilano.book.utils.FP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * V2新布局推荐书籍binder
 *
 */
public class RecommendBooksBinder extends ModuleBinder {
    /**
     * adapter
     */
    private RecommendBookAdapter bookAdapter;

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportExposure((RecommendBooksHolder) holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast relies on the adapter sending only SubModuleBookTemplate items here.
        bindBooks((RecommendBooksHolder) holder, (SubModuleBookTemplate) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return newHolder(layoutInflater, parent);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        markShowTime((RecommendBooksHolder) holder);
    }

    public RecommendBooksBinder() {
        this(0,0);
    }

    public RecommendBooksBinder(int moduleId, int posId) {
        super(moduleId, posId);
    }

    @NonNull
    protected RecommendBooksHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false; RecyclerView adds the inflated row itself.
        return new RecommendBooksHolder(inflater.inflate(R.layout.item_book_tpl_type_recommend_v2_books, parent, false));
    }

    protected void bindBooks(@NonNull RecommendBooksHolder holder, @NonNull SubModuleBookTemplate item) {
        // The cast requires the recycler to sit directly in a LinearLayout in this layout; other
        // params throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.booksRecycler.getLayoutParams();
        // Both branches set the same top margin. Only the module's last row also sets the module
        // bottom margin; other rows restore the bottomMargin the layout gave the recycler.
        if (item.isModuleTail()) {
            // getDimension returns a float in pixels and the cast drops the fraction, so 12.75
            // becomes 12.
            params.topMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.book_item_recommend_space);
            params.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.module_book_template_margin_bottom);
        } else {
            params.topMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.book_item_recommend_space);
            params.bottomMargin = holder.defaultBottomMargin;
        }
        // Setting the params again makes the recycler lay out with the changed margins.
        holder.booksRecycler.setLayoutParams(params);

        // A new four-span grid is installed on every bind, so each line of the row holds up to
        // four books.
        holder.booksRecycler.setLayoutManager(new GridLayoutManager(holder.booksRecycler.getContext(), 4));
        // Decorations are cleared before one is added so that rebinding a recycled holder does not
        // stack spacing.
        RecycleViewUtils.removeAllItemDecorations(holder.booksRecycler);
        // A fresh adapter is made per bind; the field keeps only the adapter from the latest bind
        // of any holder.
        bookAdapter = new RecommendBookAdapter(
                holder.booksRecycler.getContext(),
                getSpanSize(),
                getGapSize(),
                item);
        holder.booksRecycler.addItemDecoration(new RecommendItemDecoration(holder.booksRecycler.getContext()));
        List<BookInfoOfSource> bookInfoOfSources = item.getBookList();
        bookAdapter.setItems(bookInfoOfSources);
        holder.booksRecycler.setAdapter(bookAdapter);
        // Keys and posIds use absolute positions: a start index of 8 with four books gives keys 8
        // to 11.
        Map<Integer, ReportModels.ReportItem> exposureItems = new HashMap<>();
        for (int ix = 0; ix < FP.size(bookInfoOfSources); ix++) {
            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = getSpanSize();
            reportItem.moduleId = getModuleId(item);
            reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
            reportItem.posId = item.getIdxStartModule() + ix;
            reportItem.bookId = bookInfoOfSources.get(ix).szBookId;
            reportItem.modulePos = getGapSize();
            exposureItems.put(item.getIdxStartModule() + ix, reportItem);
        }

        // Replaced on every bind, so the map always matches the books currently shown.
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, exposureItems);
    }

    /**
     * Goes through super because an unqualified call would dispatch to this class's override and
     * recurse.
     */
    protected void markShowTime(@NonNull RecommendBooksHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ReadMultiTypeAdapter adapter = (ReadMultiTypeAdapter) getAdapter();
            adapter.addHostStateChangeListener(holder);
        }
        long currentTime = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);
    }

    /**
     * Sends the whole map only after more than 400 ms attached; a shorter visit, such as 300 ms,
     * sends nothing.
     */
    protected void reportExposure(@NonNull RecommendBooksHolder holder) {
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
                    HomeStatsReporter.reportItems((HashMap<Integer,ReportModels.ReportItem>) reportItem);
                }
            }
        }
    }


    /**
     * Holds the nested grid and the bottom margin the layout gave it before any bind changed it.
     */
    class RecommendBooksHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        /**
         * recycleView
         */
        public RecyclerView booksRecycler;

        /**
         * Bottom margin of the recycler as inflated from the layout.
         */
        private final int defaultBottomMargin;

        RecommendBooksHolder(@NonNull View itemView) {
            super(itemView);
            booksRecycler = itemView.findViewById(R.id.recycle_bottom_books);
            // Read in the constructor, before bindBooks changes the params, so non-tail rows can
            // restore the layout's value.
            defaultBottomMargin = ((ViewGroup.MarginLayoutParams) booksRecycler.getLayoutParams()).bottomMargin;
        }
        @Override
        public void onHostStateChange(boolean isInBackground) {
            Object obj = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Reports only on a return to the foreground, not when moving to the background, and
            // without the 400 ms check.
            if (!isInBackground && obj != null && obj instanceof HashMap) {
                HomeStatsReporter.reportItems((HashMap<Integer,ReportModels.ReportItem>) obj);
            }
        }
    }
}
