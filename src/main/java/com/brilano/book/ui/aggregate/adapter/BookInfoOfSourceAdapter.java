/*
 * Shows one BookInfoOfSource per row in the shared one-row book layout and opens the book's intro
 * page through ARouter on a tap, then reports the tap with the row's position and the book id. The
 * ModuleBinder base creates and binds the holders, and this class only inflates the layout, fills
 * the views and sets the click.
 */
package com.brilano.book.ui.aggregate.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.model.BookInfoOfSource;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.widget.BottomShadowView;

/**
 * Binds one book of a data source (data-source aggregate pages, the bookshelf's and the intro
 * page's book lists) as a one-row book; a tap opens the book's intro page.
 */
public class BookInfoOfSourceAdapter extends ModuleBinder {

    public BookInfoOfSourceAdapter() {
        this(0, 0);
    }

    public BookInfoOfSourceAdapter(int pageId, int modulePosition) {
        super(pageId, modulePosition);
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding a recycled row makes
     * no findViewById calls.
     */
    static class BookHolder extends RecyclerView.ViewHolder {
        final BottomShadowView coverView;
        final TextView nameView;
        final TextView introView;
        final TextView authorView;
        final TextView scoreView;
        final TextView popularityView;

        BookHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.book_cover);
            nameView = itemView.findViewById(R.id.book_name);
            introView = itemView.findViewById(R.id.book_intro);
            authorView = itemView.findViewById(R.id.book_author);
            scoreView = itemView.findViewById(R.id.book_score);
            popularityView = itemView.findViewById(R.id.book_popularity);
            // The shared layout carries a book flag and a free-reading label that this binder
            // never fills, so both are hidden once per holder.
            itemView.findViewById(R.id.img_book_flag).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_add_read_free).setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToRoot is false because the RecyclerView adds the item view to the list itself.
        return new BookHolder(inflater.inflate(R.layout.item_book_tpl_type_one_row_v2, container, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts need this binder to be registered for BookInfoOfSource items and paired with
        // its own holder; any other type throws ClassCastException.
        BookHolder bookHolder = (BookHolder) holder;
        BookInfoOfSource book = (BookInfoOfSource) item;
        bookHolder.coverView.setImageUrl(book.szCover);
        bookHolder.nameView.setText(BookTemplateUtils.truncate(book.szBookName, 15));
        bookHolder.introView.setText(book.getTrimedSzDesc());
        bookHolder.authorView.setText(BookTemplateUtils.truncate(book.szAuthor, 8));
        bookHolder.scoreView.setText(FormatUtil.formatScore(book.nScore));
        // The count is formatted with its unit, and then the word for popularity is appended.
        bookHolder.popularityView.setText(FormatUtil.formatCountWithUnit(book.nPopularity) + "人气");
        // The listener is set again on every bind and captures this book, so a recycled row opens
        // the book it shows now and not the one it was first bound to.
        holder.itemView.setOnClickListener(v -> {
            ARouter.getInstance().build("/Home/BookIntro")
                    .withString("extra_book_id", book.szBookId)
                    .navigation(v.getContext());
            ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
            reportItem.pageId = getSpanSize();
            reportItem.modulePos = getGapSize();
            // The position is read from the holder at tap time, not captured at bind time, so it
            // is current after items above the row move.
            reportItem.posId = getPosition(holder);
            reportItem.bookId = book.szBookId;
            HomeStatsReporter.reportEvent0005(reportItem);
        });
    }
}
