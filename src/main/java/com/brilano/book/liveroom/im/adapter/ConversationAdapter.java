/*
 * Shows a list of conversations, newest first, in a RecyclerView, one layout per row. setItems
 * replaces the whole list and addItem adds a conversation whose uid is not listed yet; both
 * re-sort with the same comparator and redraw everything. Each bind fills avatar, name, last
 * message, time, an unread badge and a send-state icon, and can attach tap and long-press handlers
 * that report the row's position and item. The LiveRoom conversation type only changes text
 * colours.
 */
package com.brilano.book.liveroom.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.im.api.code.SendState;
import com.brilano.book.im.api.model.ChatListItem;
import com.brilano.book.im.api.time.TimeFormatter;
import com.brilano.book.liveroom.im.entity.ConversationType;
import com.brilano.book.liveroom.avatar.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {

    private Context context;
    private LinkedList<ChatListItem> items = new LinkedList<>();
    private ConversationType conversationType = ConversationType.Normal;
    /**
     * Sorts by timestamp descending, so with timestamps 5 and 9 the item at 9 comes first.
     */
    private Comparator comparator = (Comparator<ChatListItem>) (o1, o2) -> compareByTime(o1, o2);
    /**
     * 点击事件
     */
    private OnItemClickListener itemClickListener;
    /**
     * 长按事件
     */
    private OnItemLongClickListener itemLongClickListener;

    public ConversationAdapter(Context context){
        this.context = context;
    }

    private static int compareByTime(ChatListItem o1, ChatListItem o2) {
        int t2t1 = Long.compare(o2.getTimestamp(), o1.getTimestamp());
        return t2t1;
    }

    public void setConversationType(ConversationType type){
        this.conversationType = type;
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list are not
     * seen; null or empty leaves the adapter empty.
     */
    public synchronized void setItems(List<ChatListItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            Collections.sort(this.items, comparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Items are matched by uid only, so a repeat uid is neither added nor updated, yet the list is
     * still re-sorted and redrawn. The first item of an empty list is added without sorting.
     */
    public synchronized void addItem(ChatListItem item) {
        if (items != null && items.size() > 0) {
            boolean mark = false;
            for (ChatListItem itm : items) {
                if (itm.getUid() == item.getUid()) {
                    mark = true;
                    break;
                }
            }
            if (!mark) {
                items.add(item);
            }
            Collections.sort(items, comparator);
        } else {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored. The rows after the removed one are rebound because each
     * row's click handlers capture its position at bind time.
     */
    public synchronized void removeItem(int idx) {
        if (idx >= 0 && idx < items.size()) {
            items.remove(idx);
            notifyItemRemoved(idx);
            notifyItemRangeChanged(idx, getItemCount() - idx);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConversationHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ConversationHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_conversation, parent, false);
        return new ConversationHolder(view);
    }

    /**
     * Handlers are attached only if the listener is set at bind time, so a listener set later
     * reaches only rows bound after that.
     */
    public void bindHolder(@NonNull ConversationHolder inhHolder, int position) {
        final int pos = position;
        ChatListItem item = items.get(position);
        if (itemClickListener != null) {
            inhHolder.itemView.setOnClickListener(view -> dispatchItemClick(pos, item, view));
        }

        if (itemLongClickListener != null) {
            inhHolder.itemView.setOnLongClickListener(view -> dispatchItemLongClick(pos, item, inhHolder, view));
        }

        AvatarLoader.loadAvatar(context, inhHolder.avatar, item.getIconUrl(), item.getSex());

        // A count of 1 to 99 is shown as is, 100 or more as 99+, and 0 or less hides the badge.
        if (item.getNoReadNum() > 0) {
            inhHolder.unreadCount.setVisibility(View.VISIBLE);
            if (item.getNoReadNum() < 100) {
                inhHolder.unreadCount.setText("" + item.getNoReadNum());
            } else {
                inhHolder.unreadCount.setText("99+");
            }
        } else {
            inhHolder.unreadCount.setVisibility(View.GONE);
        }

        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.default_user_name);
        }
        inhHolder.nameView.setText(name);
        inhHolder.timeView.setText(TimeFormatter.INSTANCE.formatTimeAgo(item.getTimestamp()));
        inhHolder.contentView.setText(item.getLastMsg());

        // Hidden first so recycled rows show an icon only for items the user sent that are still
        // sending or that ended in fail, blockMe or weifa.
        inhHolder.sendStateView.setVisibility(View.GONE);

        if (item.isSend()) {
            if (item.getSendState() == SendState.sending) {
                inhHolder.sendStateView.setImageResource(R.drawable.im_sending_msg);
                inhHolder.sendStateView.setVisibility(View.VISIBLE);
            } else if (item.getSendState() == SendState.fail || item.getSendState() == SendState.blockMe|| item.getSendState() == SendState.weifa) {
                inhHolder.sendStateView.setImageResource(R.drawable.im_send_erro);
                inhHolder.sendStateView.setVisibility(View.VISIBLE);
            }
        }

        //直播间中的特殊处理
        if (conversationType == ConversationType.LiveRoom){
            inhHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
            inhHolder.timeView.setTextColor(Color.parseColor("#8affffff"));
            inhHolder.contentView.setTextColor(Color.parseColor("#8affffff"));
        }
    }

    private void dispatchItemClick(int pos, ChatListItem ref, View v){
        itemClickListener.onItemClick(pos, ref);
    }

    /**
     * Returns the listener's answer, which decides whether the long press is consumed.
     */
    private boolean dispatchItemLongClick(int pos, ChatListItem ref, ConversationHolder holder, View v){
        return itemLongClickListener.onItemLongClick(pos, ref, holder.itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ConversationHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView unreadCount;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView sendStateView;

        ConversationHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            unreadCount = itemView.findViewById(R.id.tv_im_unreadcount);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);
            sendStateView = itemView.findViewById(R.id.iv_send_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ChatListItem item);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, ChatListItem item, View v);
    }
}
