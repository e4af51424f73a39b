/*
 * Binds each BookInfoOfSource of a book template into a recommend-style cell showing cover, name,
 * popularity count and an optional hot flag, with one view type and one layout for all items. The
 * template decides two things for the whole module: whether the hot flag is shown and whether a
 * tap opens the reader or the book intro page. Each tap also builds a ReportItem from the
 * constructor's source type and source id, the template's module id and a position shifted by
 * getTemplateCount, and sends it through HomeStatsReporter.
 */
package com.brilano.book.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.ModuleBookTemplate;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.BookTplType;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;

public class RecommendBookAdapter extends CommonRecyclerViewAdapter<BookInfoOfSource> {
    /**
     * May be null; every use goes through a null check here or in BookTemplateUtils, where null
     * means no flag, the intro page on tap, module id 0 and a position offset of 1.
     */
    private ModuleBookTemplate template;
    private int sourceType;
    private int sourceId;

    public RecommendBookAdapter(Context context, int sourceType, int sourceId,
                                ModuleBookTemplate moduleBookTemplate) {
        super(context);
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.template = moduleBookTemplate;
    }

    private int getModuleId() {
        return template != null && template.getBaseModuleInfo() != null ? template.getBaseModuleInfo().nModuleId : 0;
    }

    @Override
    public int getDataItemType(int i) {
        // Uses the enum ordinal, so the value follows the declaration order of BookTplType.
        return BookTplType.RECOMMAND.ordinal();
    }

    @Override
    public void convertItem(final CommonViewHolder holder, final BookInfoOfSource bookInfo, final int position) {
        BottomShadowView bookCover = holder.getHelper().getView(R.id.book_cover);
        bookCover.setImageUrl(bookInfo.szCover);

        TextView bookName = holder.getHelper().getView(R.id.book_name);
        bookName.setText(bookInfo.szBookName);

        TextView bookPopularity = holder.getHelper().getView(R.id.book_popularity);
        // The count is formatted with a unit by FormatUtil and then followed by the popularity
        // label.
        bookPopularity.setText(FormatUtil.formatCountWithUnit(bookInfo.nPopularity) + "人气");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both routes pass the same book id, but under different extra keys; the reader
                // route navigates without a context, and the intro route uses the item view's
                // context.
                if (BookTemplateUtils.isJumpToReader(template)) {
                    ARouter.getInstance().build("/Home/ReaderEngine")
                            .withString("bookId", bookInfo.szBookId).navigation();
                } else {
                    ARouter.getInstance().build("/Home/BookIntro")
                            .withString("extra_book_id", bookInfo.szBookId)
                            .navigation(holder.itemView.getContext());
                }

                // 上报：点击封面
                // 上报增加点击位置的id
                ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                reportItem.pageId = sourceType;
                reportItem.moduleId = getModuleId();
                reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                // Shifts the zero-based position by the template offset: with a
                // SubModuleBookTemplate starting at 3, item 0 reports 3; with any other template,
                // item 0 reports 1.
                reportItem.posId = position + getTemplateCount();
                reportItem.bookId = bookInfo.szBookId;
                reportItem.modulePos = sourceId;
                HomeStatsReporter.reportEvent0005(reportItem);
            }
        });

        // Visibility is set in both branches, so a reused view never keeps the flag state from an
        // earlier bind.
        ImageView imgBookFlag = holder.getHelper().getView(R.id.img_book_flag);
        if (BookTemplateUtils.isSuperscriptShown(template)) {
            imgBookFlag.setVisibility(View.VISIBLE);
            imgBookFlag.setImageResource(R.drawable.img_hot_flag);
        } else {
            imgBookFlag.setVisibility(View.GONE);
        }
    }

    // 上报位置的起始偏移
    private int getTemplateCount() {
        // Only a SubModuleBookTemplate carries a start index; any other template, null included,
        // uses the fixed offset 1.
        if (template != null && template instanceof SubModuleBookTemplate) {
            return ((SubModuleBookTemplate)template).getIdxStartModule();
        } else {
            return 1;
        }
    }

    @Override
    protected void initViewHolder(CommonViewHolder holder, int pos) {
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.view_book_item_recommend_bottom;
    }
}
