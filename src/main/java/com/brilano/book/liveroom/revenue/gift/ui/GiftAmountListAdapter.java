/*
 * Backs a list of eight fixed gift amounts, each shown as a number with a short phrase. getView
 * binds each row from the list built in the constructor and reports taps through
 * AmountSelectListener with the tapped position. getAmount and getAmountInfo turn a position back
 * into the chosen value. setSelectedPosition stores a position and forces the visible rows to
 * rebind.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class GiftAmountListAdapter extends BaseAdapter {
    private List<AmountInfo> amountList;

    /**
     * Holds the same eight amounts, in the same order, as the entries the constructor adds to
     * amountList.
     */
    private static final int[] presetAmounts = {1, 10, 38, 66, 188, 520, 999, 1314};

    private Context context;

    private LayoutInflater inflater;

    private int selectedPosition;

    private AmountSelectListener selectListener;

    public GiftAmountListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The anonymous subclass's initializer block adds the entries in ascending order, so a
        // position is a direct index: position 5 gives 520.
        amountList = new ArrayList<AmountInfo>() {
            {
                add(new AmountInfo(1, "一心一意"));
                add(new AmountInfo(10, "十全十美"));
                add(new AmountInfo(38, "全心全意"));
                add(new AmountInfo(66, "六六大顺"));
                add(new AmountInfo(188, "大吉大利"));
                add(new AmountInfo(520, "我爱你"));
                add(new AmountInfo(999, "天长地久"));
                add(new AmountInfo(1314, "一生一世"));
            }
        };
    }

    public interface AmountSelectListener {
        void onSelectPosition(int position);
    }

    public void setSelectListener(
        AmountSelectListener mSelectListener) {
        this.selectListener = mSelectListener;
    }

    @Override
    public int getCount() {
        return amountList.size();
    }

    public AmountInfo getAmountInfo(int position) {
        // Out-of-range positions, such as -1 or 8, give null instead of throwing.
        if (position < 0 || position >= amountList.size()) {
            return null;
        } else {
            return amountList.get(position);
        }
    }

    public Integer getAmount(int position) {
        AmountInfo amountInfo = getAmountInfo(position);
        // Falls back to 0 when the position is out of range, so the boxed result is never null.
        if (amountInfo != null)
            return amountInfo.amount;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return getAmountInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and searched for its children; a recycled view already
        // carries its ViewHolder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_amount_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.amout_list_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click listener is reset on every bind because a recycled row may now stand for a
        // different position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onSelectPosition(position);
            }
        });

        AmountInfo amountInfo = getAmountInfo(position);
        // amountInfo is null only for an out-of-range position, and in that case the row keeps
        // whatever text it last held.
        if (amountInfo != null) {
            holder.tvAmount.setText(String.valueOf(amountInfo.amount));
            holder.tvDescription.setText(amountInfo.description);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvAmount;
        TextView tvDescription;
        RelativeLayout itemLayout;
    }

    private class AmountInfo {
        int amount;
        String description;

        public AmountInfo(int amount, String description) {
            this.amount = amount;
            this.description = description;
        }

        @Override public String toString() {
            return "AmountInfo{" + "amount=" + amount + ", description='" + description + '\''
                + '}';
        }
    }
}
