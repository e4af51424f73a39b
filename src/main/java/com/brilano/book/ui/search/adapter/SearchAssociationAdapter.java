/*
 * Binds one keyword-association row, choosing its icon, text and type label from the item's nType
 * and collapsing rows of any other type. The adapter keeps the SearchActivity passed to its
 * constructor and reads its current keyword on every bind, so a row reflects the keyword at bind
 * time, not at creation.
 */
package com.brilano.book.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilano.book.R;
import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.ui.search.SearchActivity;
import com.brilano.book.utils.TextFormatUtils;

public class SearchAssociationAdapter extends BaseQuickAdapter<SearchAssociationItem, BaseViewHolder> {
    SearchActivity activity;

    public SearchAssociationAdapter(Context context) {
        super(R.layout.search_association_item);
        // The context must be a SearchActivity; any other context throws ClassCastException here.
        activity = (SearchActivity)context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SearchAssociationItem item) {
        bindItem(viewHolder, item);
    }

    protected void bindItem(BaseViewHolder holder, SearchAssociationItem item) {
        View itemView = holder.itemView;
        if (item == null || itemView == null) {
            return;
        }

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        ImageView iv = holder.getView(R.id.search_iv);
        // nType 1 shows the author name and nType 2 the book name; any other value sets the row
        // height to 0 so the row takes no space.
        if(item.nType == 1){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.setImageResource(R.drawable.icon_author);
            holder.setText(com.read.base.R.id.content_tv, TextFormatUtils.highlightText(activity.getKeyword(), item.szAuthor));
            holder.setText(R.id.type_tv,"作者");
        }else if(item.nType == 2){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.setImageResource(R.drawable.icon_book);
            holder.setText(com.read.base.R.id.content_tv, TextFormatUtils.highlightText(activity.getKeyword(), item.szBookName));
            holder.setText(R.id.type_tv,"小说");
        }else{
            params.height = 0;
        }
    }


}
