/*
 * Binds a module row that shows one book, the first in the template's list. The row has a cover,
 * an optional hot flag, the name, intro and author, and either a score with popularity or an
 * add-to-read button. Taps open the reader or the book intro through ARouter and send click
 * reports. For exposure, bind caches a report item in a view tag and attach records the show time
 * and registers for host state changes. Detach reports the cached item when the view stayed
 * attached over 400 ms, and the host going inactive reports it with no time check.
 */
package com.brilano.book.ui.common.templates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.DataShowMode;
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

public class OneRowBookBinder extends ModuleBinder {
    /**
     * Delegates with a span size and gap size of 0, which also end up as pageId and modulePos in
     * reports.
     */
    public OneRowBookBinder() {
        this(0, 0);
    }

    public OneRowBookBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    /**
     * Registered with the adapter only while attached, so a host that turns inactive can report
     * exposure for rows still on screen.
     */
    class OneRowViewHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        public ViewGroup container;
        public BottomShadowView coverView;
        public ImageView flagView;
        public TextView nameView;
        public TextView introView;
        public TextView authorView;
        public TextView scoreView;
        public TextView popularityView;
        public TextView addFreeView;

        OneRowViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_one_row_item);
            coverView = itemView.findViewById(R.id.book_cover);
            flagView = itemView.findViewById(R.id.img_book_flag);
            nameView = itemView.findViewById(R.id.book_name);
            introView = itemView.findViewById(R.id.book_intro);
            authorView = itemView.findViewById(R.id.book_author);
            scoreView = itemView.findViewById(R.id.book_score);
            popularityView = itemView.findViewById(R.id.book_popularity);
            addFreeView = itemView.findViewById(R.id.tv_add_read_free);

        }

        @Override
        public void onHostStateChange(boolean active) {
            // 目前只处理曝光上报的逻辑
            Object data = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Unlike reportExposure, this path has no show-time check and reports the cached item
            // whenever the host turns inactive.
            if (!active) {
                if (data != null && data instanceof ReportModels.ReportItem) {
                    ReportModels.ReportItem item = (ReportModels.ReportItem)data;

                    HomeStatsReporter.reportItem(item);
                }

            }

        }
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createItemHolder(inflater, container);
    }

    @NonNull
    protected OneRowViewHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return new OneRowViewHolder(inflater.inflate(R.layout.item_book_tpl_type_one_row_v2, container, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume only SubModuleBookTemplate items reach this binder.
        bindItem((OneRowViewHolder) holder, (SubModuleBookTemplate) item);
    }

    protected void bindItem(@NonNull final OneRowViewHolder holder, @NonNull final SubModuleBookTemplate template) {
        // A template with no books returns before any view, listener or tag is touched.
        int bookNum = FP.size(template.getBookList());
        if (bookNum <= 0) {
            return;
        }
        // The cast assumes the container sits in a LinearLayout. The module's last row gets the
        // module bottom margin, and other rows get the spacing between rows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        if (template.isModuleTail()) {
            layoutParams.bottomMargin = (int) holder.itemView.getContext().getResources()
                    .getDimension(R.dimen.module_book_template_margin_bottom);
        } else {
            layoutParams.bottomMargin = (int) holder.itemView.getContext().getResources()
                    .getDimension(R.dimen.book_item_one_row_space);
        }

        // Setting the params again makes the margin change take effect.
        holder.container.setLayoutParams(layoutParams);

        // Only the first book in the list is shown; any others are ignored here.
        final BookInfoOfSource book = template.getBookList().get(0);
        holder.coverView.setImageUrl(book.szCover);

        // 角标模式
        if (BookTemplateUtils.isSuperscriptShown(template)) {
            holder.flagView.setVisibility(View.VISIBLE);
            holder.flagView.setImageResource(R.drawable.img_hot_flag);
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        // 文本处理
        holder.nameView.setText(BookTemplateUtils.truncate(book.szBookName, 15));
        holder.introView.setText(book.getTrimedSzDesc());
        // The name is cut at 15 characters and the author at 8.
        holder.authorView.setText(BookTemplateUtils.truncate(book.szAuthor, 8));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader route takes the id under "bookId" with no context, while the intro
                // route uses "extra_book_id" and the item's context.
                if (BookTemplateUtils.isJumpToReader(template)) {
                    ARouter.getInstance().build("/Home/ReaderEngine")
                            .withString("bookId", book.szBookId)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/Home/BookIntro")
                            .withString("extra_book_id", book.szBookId)
                            .navigation(holder.itemView.getContext());
                }

                ReportModels.ReportItem item = new ReportModels.ReportItem();
                // pageId comes from getSpanSize() and modulePos from getGapSize(), so the
                // constructor values travel in the report.
                item.pageId = getSpanSize();
                item.moduleId = getModuleId(template);
                item.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                item.posId = template.getIdxStartModule();
                item.bookId = book.szBookId;
                item.modulePos = getGapSize();

                HomeStatsReporter.reportEvent0005(item);

            }
        });


        // 人气、评分显示处理
        if (template.nShowScore == DataShowMode.SHOW_SCORE.getValue()) {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.popularityView.setVisibility(View.VISIBLE);
            holder.scoreView.setText(FormatUtil.formatScore(book.nScore));
            holder.popularityView.setText(FormatUtil.formatCountWithUnit(book.nPopularity) + "人气");
            holder.addFreeView.setVisibility(View.GONE);
        } else {
            holder.scoreView.setVisibility(View.GONE);
            holder.popularityView.setVisibility(View.GONE);
            holder.addFreeView.setVisibility(View.VISIBLE);
        }


        // 点击加入阅读
        holder.addFreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/Home/ReaderEngine")
                        .withString("bookId", book.szBookId)
                        .navigation();

                ReportModels.ReportItem item = new ReportModels.ReportItem();
                item.pageId = getSpanSize();
                item.moduleId = getModuleId(template);
                item.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                item.posId = template.getIdxStartModule();
                item.bookId = book.szBookId + "";
                HomeStatsReporter.reportEvent0003(item);
            }
        });

        // Built at bind time but sent only later, on detach or when the host goes inactive. The
        // tag lets both reportExposure and the holder's listener read it.
        ReportModels.ReportItem item = new ReportModels.ReportItem();
        item.pageId = getSpanSize();
        item.moduleId = getModuleId(template);
        item.moduleType = ModuleType.BOOK_TEMPLATE.getType();
        item.posId = template.getIdxStartModule();
        item.bookId = book.szBookId + "";
        item.modulePos = getGapSize();

        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, item);


    }


    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The helpers call super themselves, so an override of recordShowTime or reportExposure
        // has to keep that call.
        recordShowTime((OneRowViewHolder)holder);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportExposure((OneRowViewHolder)holder);

    }

    protected void recordShowTime(@NonNull OneRowViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // 注册host状态变化监听
        if (getAdapter() instanceof  ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter)getAdapter()).addHostStateChangeListener(holder);
        }

        long currentTime = System.currentTimeMillis();
        // The show time is stored as a Long in milliseconds and read back in reportExposure.
        holder.itemView.setTag(R.id.tag_id_item_show_time, currentTime);

    }

    protected void reportExposure(@NonNull OneRowViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // 反注册hostState变化监听
        if (getAdapter() instanceof  ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter)getAdapter()).removeHostStateChangeListener(holder);
        }

        Object data = holder.itemView.getTag(R.id.tag_id_item_show_time);

        // A holder with no recorded show time is not reported.
        if (data != null) {
            long showTime = (long) data;
            long currentTime = System.currentTimeMillis();
            // For example, shown at 1000 ms and detached at 1450 ms gives a diff of 450, which is
            // over 400 and reports. Detached at 1300 ms gives 300, which does not.
            int diff = (int)(currentTime - showTime);

            if (diff > 400) {
                Object data1 = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                if (data1 != null && data1 instanceof ReportModels.ReportItem) {
                    HomeStatsReporter.reportItem((ReportModels.ReportItem)data1);
                }
            }

        }

    }



}
