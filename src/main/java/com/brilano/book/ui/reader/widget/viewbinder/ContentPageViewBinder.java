/*
 * Supplies the reader's list with content pages. It inflates the reader_book_content_page layout
 * into a CommonViewHolder. On each bind it casts the layout's root view to PageView. It then hands
 * that view the CompositePage, the page's progress text and the element click listener stored on
 * this binder.
 */
package com.brilano.book.ui.reader.widget.viewbinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brilano.book.R;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.BasePageView;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.PageView;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;

import me.drakeet.multitype.ItemViewBinder;

public class ContentPageViewBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object o) {
        // The casts only hold if the adapter registers this binder for CompositePage items and
        // builds their holders through createViewHolder.
        bindPage((CommonViewHolder) holder, (CompositePage) o);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * The listener is only stored here and is copied into a view at bind time. Views bound before
     * this call keep their old listener until they are bound again.
     */
    public void setElementClickListener(BasePageView.OnElementClickListener element) {
        this.clickListener = element;
    }

    @NonNull
    protected CommonViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        Context context = inflater.getContext();
        return new CommonViewHolder(ViewHolderHelper.get(context, parent, R.layout.reader_book_content_page));
    }

    @NonNull
    protected void bindPage(@NonNull CommonViewHolder holder, @NonNull CompositePage page) {

        // The root view of reader_book_content_page must be a PageView, or this cast throws
        // ClassCastException.
        PageView pageView = (PageView) (holder.getHelper().getConvertView());
        // setPage does nothing when the same page instance is bound again. The progress text and
        // listener are still refreshed on every bind.
        pageView.setPage(page);
        pageView.setPageString(page.getProgressText());
        pageView.setElementClickListener(clickListener);
    }

    private BasePageView.OnElementClickListener clickListener;

}
