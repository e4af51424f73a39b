/*
 * Shows received gifts in a RecyclerView. setData copies a list into the adapter's own list and
 * redraws, and each cell binds one entry's name, count and icon. Holder looks up its three views
 * once, when the cell is created.
 */
package com.brilano.book.liveroom.ui.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.bumptech.glide.Glide;
import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a gift wall: each gift's icon, name and how many were received.
 */
public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.Holder> {
    private final Context context;
    private final List<RecvPropsInfo> items = new ArrayList<>();

    public GiftWallAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends, and null leaves the wall empty. The caller's list is copied,
     * so later changes to it do not show until setData runs again.
     */
    public void setData(List<RecvPropsInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gift_wall, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecvPropsInfo item = items.get(position);
        holder.name.setText(item.propName);
        // Shown as "x" and the count, so a count of 3 gives "x3".
        holder.count.setText("x" + item.count);
        // An empty URL skips the Glide load and leaves the icon view as it was.
        if (!item.iconUrl.isEmpty()) {
            Glide.with(context).load(item.iconUrl).into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.gift_icon_iv);
            name = view.findViewById(R.id.gift_name_tv);
            count = view.findViewById(R.id.gift_count_tv);
        }
    }
}
