/*
 * Binds rank category entities into a list that has a single view type, highlighting the item at
 * the selected position. Each bind copies the adapter's selection state into the entity's
 * isChecked flag. That flag then decides the name's enabled state, whether the left line shows,
 * and the background color.
 */
package com.brilano.book.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;

public class RankCategoryAdapter extends CommonRecyclerViewAdapter<RankCategoryEntity> {

    public RankCategoryAdapter(Context context) {
        super(context);

    }

    @Override
    public int getDataItemType(int position) {
        Log.i("RankCategoryAdapter", "getViewType: position=" + position);

        // Every item reports type 0, so the one layout from getItemLayoutId serves the whole list.
        return 0;
    }

    @Override
    public void convertItem(CommonViewHolder holder, RankCategoryEntity rankCategory, int position) {
        Log.d("RankCategoryAdapter", "onBIndItemHolder:" + rankCategory);

        // isChecked is rewritten on every bind, so it follows the adapter's selection rather than
        // feeding it.
        rankCategory.isChecked = isPositionSelected(position);

        TextView textView = (TextView) holder.getHelper().getView(R.id.category_name);
        View view = holder.getHelper().getView(R.id.left_line);
        textView.setText(rankCategory.szRankName);
        // The selected item's name is disabled, and every other name stays enabled.
        textView.setEnabled(!rankCategory.isChecked);

        view.setVisibility(rankCategory.isChecked ? View.VISIBLE : View.GONE);

        // The background is chosen from the same flag, so a rebind after the selection moves
        // updates both items.
        if(rankCategory.isChecked) {
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else {
            textView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
    }

    @Override
    protected void initViewHolder(CommonViewHolder holder, int viewType) {
        Log.i("RankCategoryAdapter", "onFinishInflate: viewType=" + viewType);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rank_category;
    }

}
