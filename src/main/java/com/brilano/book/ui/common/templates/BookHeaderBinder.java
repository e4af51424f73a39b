/*
 * Binds one book-template item as a header row that shows only the first book of its list: cover,
 * shortened title and author, description, serial status, word count and an optional hot flag. The
 * RecyclerView callbacks forward to protected hooks (newHolder, bindHeader, markShowTime,
 * reportExposure) that a subclass can override. Binding stores one exposure report item in a tag
 * on the item view. Attaching stamps the show time in a second tag and registers the holder for
 * host state changes with a ReadMultiTypeAdapter. Detaching unregisters the holder and reports the
 * stored item once the row has been attached for more than 400 ms.
 */
package com.brilano.book.ui.common.templates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.book.base.BookStatus;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.utils.FP;

/**
 * v2利布局的详情binder
 *
 */
public class BookHeaderBinder extends ModuleBinder {
    /**
     * The cast holds only because this binder's onCreateViewHolder builds every holder it later
     * receives back.
     */
    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportExposure((BookHeaderHolder) holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The adapter must route only SubModuleBookTemplate items to this binder; any other type
        // throws ClassCastException here.
        bindHeader((BookHeaderHolder) holder, (SubModuleBookTemplate) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return newHolder(layoutInflater, parent);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        markShowTime((BookHeaderHolder) holder);
    }

    /**
     * Passes 0 as both the module id and the position id to ModuleBinder.
     */
    public BookHeaderBinder() {
        this(0,0);
    }

    public BookHeaderBinder(int moduleId, int posId) {
        super(moduleId,posId);
    }

    @NonNull
    protected BookHeaderHolder newHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout's root params get resolved.
        return new BookHeaderHolder(inflater.inflate(R.layout.item_book_tpl_type_recommend_v2_header, parent, false));
    }

    protected void bindHeader(@NonNull BookHeaderHolder holder, @NonNull SubModuleBookTemplate item) {
        // Both branches set visibility because holders are recycled, so a flag shown for an
        // earlier item must be hidden again.
        if (BookTemplateUtils.isSuperscriptShown(item)) {
            holder.flagView.setVisibility(View.VISIBLE);
            holder.flagView.setImageResource(R.drawable.img_hot_flag);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        // With no book in the list, binding stops after the flag, and the listener, texts and
        // exposure tag stay as the holder's previous bind left them.
        if (FP.size(item.getBookList()) < 1) {
            return;
        }
        BookInfoOfSource book = item.getBookList().get(0);
        // A new listener is set on each bind and captures this bind's item and book, so a recycled
        // row opens its current book.
        holder.container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reader route takes the id under "bookId"; the intro route takes it
                        // under "extra_book_id" and navigates with the clicked view's context.
                        if (BookTemplateUtils.isJumpToReader(item)) {
                            ARouter.getInstance()
                                    .build("/Home/ReaderEngine")
                                    .withString("bookId", book.szBookId)
                                    .navigation();
                        } else {
                            ARouter.getInstance()
                                    .build("/Home/BookIntro")
                                    .withString("extra_book_id", book.szBookId)
                                    .navigation(v.getContext());
                        }

                        // The click report is built when the click happens, with posId fixed at 0,
                        // while the exposure report built below uses item.getIdxStartModule().
                        ReportModels.ReportItem clickItem = new ReportModels.ReportItem();
                        clickItem.pageId = getSpanSize();
                        clickItem.moduleId = getModuleId(item);
                        clickItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                        clickItem.posId = 0;
                        clickItem.bookId = book.szBookId;
                        clickItem.modulePos = getGapSize();
                        HomeStatsReporter.reportEvent0005(clickItem);
                    }
                }
        );
        holder.coverView.setImageUrl(book.szCover);
        // The title is cut with a limit of 15 and the author, below, with a limit of 8 through the
        // same helper.
        holder.titleView.setText(BookTemplateUtils.truncate(book.szBookName, 15));
        holder.introView.setText(book.getTrimedSzDesc());
        holder.authorView.setText(BookTemplateUtils.truncate(book.szAuthor, 8));

        // Guards the array index. Index 0, negative values and values at or above the number of
        // BookStatus constants clear the status text. With three constants, only 1 and 2
        // set text.
        if (book.nBookStatus > 0 && book.nBookStatus < BookStatus.values().length) {
            holder.statusView.setText(BookStatus.values()[book.nBookStatus].getName());
        } else {
            holder.statusView.setText("");
        }
        // The formatted count gets the suffix "字" appended after its unit.
        holder.wordCountView.setText(FormatUtil.formatCountWithUnit(book.nWordCount) + "字");

        // Built at bind time and cached on the view, so reportExposure and onHostStateChange read
        // the report for the item currently bound.
        ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
        reportItem.pageId = getSpanSize();
        reportItem.moduleId = getModuleId(item);
        reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
        reportItem.posId = item.getIdxStartModule();
        reportItem.bookId = book.szBookId + "";
        reportItem.modulePos = getGapSize();
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, reportItem);
    }

    /**
     * Goes through super because this class overrides onViewAttachedToWindow; an unqualified call
     * would dispatch back into markShowTime and recurse.
     */
    protected void markShowTime(@NonNull BookHeaderHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ReadMultiTypeAdapter adapter = (ReadMultiTypeAdapter) getAdapter();
            adapter.addHostStateChangeListener(holder);
        }
        // The time is stored as a boxed Long and is overwritten on each attach, so the next detach
        // measures from the latest attach.
        long currentTime = System.currentTimeMillis();
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);
    }

    /**
     * Unregisters first, then reports only if the row stayed attached longer than 400 ms: attached
     * at 1000 and detached at 1350 gives 350, so nothing is sent, while a detach at 1500 gives 500
     * and sends the cached item.
     */
    protected void reportExposure(@NonNull BookHeaderHolder holder) {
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
                if (reportItem != null && reportItem instanceof ReportModels.ReportItem) {
                    HomeStatsReporter.reportItem((ReportModels.ReportItem) reportItem);
                }
            }
        }
    }

    /**
     * Looks up its views once in the constructor and listens for host state changes while
     * registered with the adapter.
     */
    class BookHeaderHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {

        /**
         * title view
         */
        public TextView titleView;
        /**
         * intro
         */
        public TextView introView;
        /**
         * cover
         */
        public BottomShadowView coverView;
        /**
         * root
         */
        public RelativeLayout container;
        /**
         * 作者
         */
        public TextView authorView;
        /**
         * 字数
         */
        public TextView wordCountView;
        /**
         * 连载
         */
        public TextView statusView;
        /**
         * flag
         */
        public ImageView flagView;

        BookHeaderHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in the layout inflated by newHolder; findViewById returns null
            // for an id the layout lacks.
            container = itemView.findViewById(R.id.rl_recommend_top_item);
            coverView = itemView.findViewById(R.id.book_cover);
            flagView = itemView.findViewById(R.id.img_book_flag);
            titleView = itemView.findViewById(R.id.book_name);
            introView = itemView.findViewById(R.id.book_intro);
            authorView = itemView.findViewById(R.id.book_author);
            wordCountView = itemView.findViewById(R.id.book_word_num);
            statusView = itemView.findViewById(R.id.book_status);
        }

        @Override
        public void onHostStateChange(boolean isInBackground) {
            // Reports the cached item on every host state change, whether moving to the background
            // or back, without the 400 ms check.
            Object obj = itemView.getTag(R.id.tag_id_item_exposure_cache);
            if (obj != null && obj instanceof ReportModels.ReportItem) {
                HomeStatsReporter.reportItem((ReportModels.ReportItem) obj);
            }
        }
    }
}
