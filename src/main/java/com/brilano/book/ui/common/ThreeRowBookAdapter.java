/*
 * Binds each BookInfoOfSource into a three-row book cell showing cover, a hot flag when the
 * template enables it, book name and the online reader count with its label. A tap opens either
 * the reader engine or the book intro page, as chosen by the template's jump flag. It then reports
 * the click with the source type as page id, the source id as module position, the template's
 * module id and the item position plus getTemplateCount. The template is fixed at construction and
 * may be null, which hides the flag and sends taps to the intro page.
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

/**
 * 三行展示 书籍列表 item
 */
public class ThreeRowBookAdapter extends CommonRecyclerViewAdapter<BookInfoOfSource> {
    /**
     * Shared by all items of this adapter; read on each bind and again at tap time by the click
     * listener.
     */
    private ModuleBookTemplate template;
    private int sourceType;
    private int sourceId;

    public ThreeRowBookAdapter(Context context, int sourceType, int sourceId, ModuleBookTemplate moduleBookTemplate) {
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
        // Ordinal of THREE_ROW, so reordering the BookTplType constants changes this view type.
        return BookTplType.THREE_ROW.ordinal();
    }

    @Override
    public void convertItem(final CommonViewHolder holder, final BookInfoOfSource bookInfo, final int position) {
        BottomShadowView bookCover = holder.getHelper().getView(R.id.book_cover);
        bookCover.setImageUrl(bookInfo.szCover);

        ImageView imgBookFlag = holder.getHelper().getView(R.id.img_book_flag);
        // Visibility is set in both branches, so a recycled view does not keep a flag from its
        // previous item.
        if (BookTemplateUtils.isSuperscriptShown(template)) {
            imgBookFlag.setVisibility(View.VISIBLE);
            imgBookFlag.setImageResource(R.drawable.img_hot_flag);
        } else {
            imgBookFlag.setVisibility(View.GONE);
        }

        TextView bookName = holder.getHelper().getView(R.id.book_name);
        bookName.setText(bookInfo.szBookName);

        TextView bookReaderNum = holder.getHelper().getView(R.id.book_reader_num);
        // Shows the online reader count, where the two-row and recommend cells show popularity.
        bookReaderNum.setText(FormatUtil.formatCountWithUnit(bookInfo.nOnlineNum) + "人在读");

        // The listener captures the bookInfo and position passed to this bind, so a tap opens and
        // reports the item last bound to this view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookTemplateUtils.isJumpToReader(template)) {
                    ARouter.getInstance().build("/Home/ReaderEngine").withString("bookId", bookInfo.szBookId).navigation();
                } else {
                    ARouter.getInstance().build("/Home/BookIntro").withString("extra_book_id", bookInfo.szBookId).navigation(holder.itemView.getContext());
                }

                // 上报：点击封面
                // 上报增加点击位置的id
                ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                reportItem.pageId = sourceType;
                reportItem.moduleId = getModuleId();
                reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                // For example, with a SubModuleBookTemplate whose start index is 5, the item at
                // position 2 reports posId 7; without one it reports 3.
                reportItem.posId = position + getTemplateCount();
                reportItem.bookId=bookInfo.szBookId;
                reportItem.modulePos=sourceId;
                HomeStatsReporter.reportEvent0005(reportItem);
            }
        });
    }

    // 上报位置的起始偏移
    private int getTemplateCount() {
        // Any template that is not a SubModuleBookTemplate, null included, falls back to offset 1.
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
        return R.layout.view_book_item_three_row;
    }
}
