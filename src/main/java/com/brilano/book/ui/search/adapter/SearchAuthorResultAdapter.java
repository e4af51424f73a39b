/*
 * Binds one row of an author's book list: name and description formatted with the search keyword,
 * cover image, score, popularity and the first third-level type. The keyword is read from the
 * owning SearchAuthorResultActivity's field on each bind, so the constructor's context must be
 * that activity.
 */
package com.brilano.book.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilano.book.R;
import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.ui.search.SearchAuthorResultActivity;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.util.ParseUtil;
import com.brilano.book.utils.TextFormatUtils;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class SearchAuthorResultAdapter extends BaseQuickAdapter<SearchAuthorResultItem, BaseViewHolder> {


    private SearchAuthorResultActivity activity;

    public SearchAuthorResultAdapter(Context context) {
        super(R.layout.fragment_search_author_result_item);
        activity = (SearchAuthorResultActivity) context;
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, SearchAuthorResultItem item) {
        bindItem(viewHolder, item);
    }

    protected void bindItem(BaseViewHolder holder, SearchAuthorResultItem item) {
        if (item == null) {
            return;
        }

        String keyword = activity.keyword;
        holder.setText(R.id.book_name_tv, TextFormatUtils.highlightText(keyword, item.szBookName));
        ImageView iv = holder.getView(R.id.book_logo_iv);
        // The image loader is fetched from Axis on every bind; the stub cover shows while the
        // image loads and stays there if loading fails.
        Axis.INSTANCE.getService(IImageloaderService.class).with(mContext).asDrawable().error(R.drawable.drawable_stub_book_cover).
                placeholder(R.drawable.drawable_stub_book_cover).load(item.szCover).into(iv);
        // nScore goes through ParseUtil.parseIntSafely before FormatUtil.formatScore, so the score
        // text comes from the parsed int, not from the raw field.
        holder.setText(R.id.book_score_tv, FormatUtil.formatScore(ParseUtil.parseIntSafely(item.nScore)));
        holder.setText(R.id.book_content_tv, TextFormatUtils.highlightText(keyword, item.szBriefDescp));
        holder.setText(R.id.auto_name_tv, FormatUtil.formatCountWithUnit(item.nPopularity) + "人气");
        TextView typeTv = holder.getView(R.id.book_type_tv);
        // Only the first type entry is shown; a null or empty list, a null first entry or a blank
        // name makes the label INVISIBLE, which keeps its space so the row layout does not shift.
        if(item.aryThrdTypeData == null || item.aryThrdTypeData.size() <= 0 || item.aryThrdTypeData.get(0) == null ||
                TextUtils.isEmpty(item.aryThrdTypeData.get(0).szThrdTypeName)){
            typeTv.setVisibility(View.INVISIBLE);
        }else {
            holder.setText(R.id.book_type_tv, item.aryThrdTypeData.get(0).szThrdTypeName);
            typeTv.setVisibility(View.VISIBLE);
        }
    }

}
