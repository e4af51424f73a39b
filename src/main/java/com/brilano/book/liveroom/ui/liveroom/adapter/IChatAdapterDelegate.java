package com.brilano.book.liveroom.ui.liveroom.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Renders chat rows: the type from getItemViewType picks the layout in onCreateItemView, then
 * onBindViewHolder fills that view with one message.
 */
public interface IChatAdapterDelegate {
    /**
     * create an itemView by the viewType
     *
     * @param parent   the parent of the view
     * @param viewType the viewType decided by {@link IChatAdapterDelegate#getItemViewType(int)}
     */
    View onCreateItemView(ViewGroup parent, int viewType);

    void setCurrentMessages(List<ChatMessage> messages);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage item, int position);

    int getItemViewType(int position);

    void onDestroy();
}
