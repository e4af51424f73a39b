/*
 * Binds ranked book entries to a single row layout: cover image through the image loader service,
 * text fields, an optional category label, and a badge on the first three rows. Each row's root
 * view carries its entity as a tag, and taps are forwarded with the bound position to the listener
 * set through setClickListener.
 */
package com.brilano.book.ui.rank;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.rank.RankBookEntity;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class RankBookAdapter extends CommonRecyclerViewAdapter<RankBookEntity> {
    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private RankClickListener clickListener;

    public RankBookAdapter(Context context) {
        super(context);
    }


    @Override
    protected void initViewHolder(CommonViewHolder holder, int viewType) {
        Log.i("RankBookAdapter", "onFinishInflate: viewType=" + viewType);
    }

    @Override
    public int getItemLayoutId(int itemViewType) {
        return R.layout.item_rank_book;
    }
    /**
     * Every data row uses view type 0, matching the single layout from getItemLayoutId.
     */
    @Override
    public int getDataItemType(int position) {
        Log.i("RankBookAdapter", "getViewType: position=" + position);
        return 0;
    }


    @Override
    public void convertItem(CommonViewHolder helper, RankBookEntity rankBookEntity, int position) {
        if (rankBookEntity == null) {
            return;
        }
        TextView bookNameTv = (TextView)helper.getHelper().getView(R.id.book_name_tv);
        TextView bookDescTv = (TextView)helper.getHelper().getView(R.id.book_desc_tv);
        TextView bookScoreTv = (TextView)helper.getHelper().getView(R.id.book_score_tv);
        TextView bookTypeTv = (TextView)helper.getHelper().getView(R.id.book_type_tv);
        TextView bookAuthorTv = (TextView)helper.getHelper().getView(R.id.book_author_tv);
        ImageView bookCoverIv = (ImageView)helper.getHelper().getView(R.id.book_cover_iv);
        ImageView bookRankTv = (ImageView)helper.getHelper().getView(R.id.book_rank_tv);
        RelativeLayout rlyRoot = (RelativeLayout)helper.getHelper().getView(R.id.root_rly);
        // The tag lets the click listener read the bound entity back from the view; the position
        // passed on is the one given to this bind, captured by the inner listener.
        rlyRoot.setTag(R.id.item_tag_id, rankBookEntity);
        rlyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v, position);
                }
            }
        });

        // The stub cover shows while loading and when the load fails.
        IImageloaderService loader = Axis.INSTANCE.getService(IImageloaderService.class);
        loader.with(getContext()).asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(rankBookEntity.szCover).into(bookCoverIv);

        bookNameTv.setText(rankBookEntity.szBookName);
        bookDescTv.setText(rankBookEntity.szDesc);
        bookScoreTv.setText(rankBookEntity.szRedText);
        bookAuthorTv.setText(rankBookEntity.szAuthor);
        // Views are reused across rows, so the label is set visible or gone explicitly on every
        // bind rather than only when text exists.
        if (!TextUtils.isEmpty(rankBookEntity.szThrdTypeName)) {
            bookTypeTv.setVisibility(View.VISIBLE);
            bookTypeTv.setText(rankBookEntity.szThrdTypeName);
        } else {
            bookTypeTv.setVisibility(View.GONE);
        }
        // Hidden first for the same reuse reason; data positions 0, 1 and 2 then get the first,
        // second and third badge, and all later rows stay without one.
        bookRankTv.setVisibility(View.GONE);
        if (this.getDataPosition(helper) == 0) {
            bookRankTv.setVisibility(View.VISIBLE);
            bookRankTv.setImageResource(R.drawable.ic_rank_1);
        } else if(this.getDataPosition(helper) == 1){
            bookRankTv.setVisibility(View.VISIBLE);
            bookRankTv.setImageResource(R.drawable.ic_rank_2);
        } else if(this.getDataPosition(helper) == 2){
            bookRankTv.setVisibility(View.VISIBLE);
            bookRankTv.setImageResource(R.drawable.ic_rank_3);
        }
    }

    public void setClickListener(RankClickListener listener) {
        clickListener = listener;
    }

    public interface RankClickListener {
        void onClick(View view, int position);
    }
}
