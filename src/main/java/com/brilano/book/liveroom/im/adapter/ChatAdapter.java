/*
 * Feeds a RecyclerView from one linked list of chat messages, drawing each as a received bubble, a
 * sent bubble or a system line. prependMessages puts a batch at the head; addMessage refreshes a
 * message whose uuid is already listed and otherwise inserts it by timestamp, then asks the scroll
 * listener to go to the bottom. Every bind reads the list by position, so row type, time header
 * and click targets come from the same list, and the time header also reads the previous row. Taps
 * forward to listeners that clearListeners can drop, and profile or room taps navigate through
 * ARouter routes.
 */
package com.brilano.book.liveroom.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.im.api.code.ChatMessageType;
import com.brilano.book.im.api.model.IChatMessage;
import com.brilano.book.im.api.time.TimeFormatter;
import com.brilano.book.liveroom.im.entity.ChatType;
import com.brilano.book.liveroom.im.inter.ResendListener;
import com.brilano.book.liveroom.im.inter.ScrollBottomListener;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.avatar.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ChatAdapter";

    /**
     * Kept in display order; positions in this list are the adapter positions used by every bind
     * and notify call.
     */
    public LinkedList<IChatMessage> messages = new LinkedList<>();

    private Context context;

    private ResendListener resendListener;

    private ScrollBottomListener scrollBottomListener;

    private OnMsgLongClick longClickListener;

    /**
     * Largest numeric value among all ChatMessageType constants, filled once by initMaxMsgType in
     * the constructor.
     */
    private int maxMsgType = 0;

    /**
     * Read at bind time to pick bubble backgrounds and text colours; setChatType does not notify,
     * so rows already bound keep their old style until rebound.
     */
    private ChatType chatType = ChatType.Normal;
    private long currentUid;

    /**
     * Runs initMaxMsgType so that maxMsgType is set before any row is bound.
     */
    public ChatAdapter(Context context, OnMsgLongClick listener) {
        this.context = context;
        this.longClickListener = listener;
        initMaxMsgType();
    }

    public void setChatType(ChatType type) {
        this.chatType = type;
    }

    public void setScrollBottomListener(ScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    public void setResendListener(ResendListener listener) {
        resendListener = listener;
    }

    /**
     * The batch goes to the head in the order given, without sorting or uuid checks, and the whole
     * list is redrawn even when the batch is null or empty.
     */
    public void prependMessages(List<IChatMessage> newMessages) {
        if (newMessages != null && newMessages.size() > 0) {
            messages.addAll(0, newMessages);
        }
        notifyDataSetChanged();
    }

    public void addMessage(IChatMessage message) {
        insertMessage(message);
    }

    /**
     * Finds the row through updateMessage, so the stored copy is overwritten with the given fields
     * just before it is removed; an unknown uuid changes nothing.
     */
    public void removeMessage(IChatMessage message) {
        int index = updateMessage(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Returns an empty string when the list is empty, and also if reading the head throws.
     */
    public String getFirstUuid() {
        String uuid = "";
        try {
            if (messages.size() > 0) {
                uuid = messages.getFirst().getUuid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Linear scan matching by uuid; on a hit the listed fields are copied onto the stored object,
     * so the list keeps its own instance, and the index is returned without notifying. Returns -1
     * when no uuid matches.
     */
    public int updateMessage(IChatMessage message) {
        for (int idx = 0; idx < messages.size(); ++idx) {
            IChatMessage item = messages.get(idx);
            if (item.getUuid().equals(message.getUuid())) {
                item.setUuid(message.getUuid());
                item.setMessageType(message.getMessageType());
                item.setSendState(message.getSendState());
                item.setContent(message.getContent());
                item.setIconUrl(message.getIconUrl());
                item.setName(message.getName());
                item.setSend(message.isSend());
                item.setTimestamp(message.getTimestamp());
                item.setReceiver(message.getReceiver());
                item.setSender(message.getSender());
                return idx;
            }
        }
        return -1;
    }

    // 已存在的消息只刷新，否则按时间戳插入到对应位置。
    private synchronized void insertMessage(IChatMessage message) {
        // The scan walks from the tail toward the head, and idx -1 acts as a sentinel slot whose
        // time is 0, so a message older than all others lands at position 0. Example: timestamps
        // 100, 200, 300 and a new 250 gives no match at idx 2, a match at idx 1, insertion at 2
        // and a range change for the 2 rows from 2. With 100, 200, 200 and a new 200 it goes in at
        // 1, before both equal entries. A timestamp of 0 or less matches no slot, so the message
        // is not added.
        long timestamp = message.getTimestamp();
        int size = messages.size();
        int replaceIndex = updateMessage(message);
        if (replaceIndex < 0) {
            for (int idx = size - 1; idx >= -1; --idx) {
                long currentTime = 0;
                if (idx > -1) {
                    currentTime = messages.get(idx).getTimestamp();
                }

                if (timestamp > currentTime) {
                    messages.add(idx + 1, message);
                    notifyItemInserted(idx + 1);
                    // Rows after the new one are refreshed too, because their previous row, and so
                    // their time header, may have changed.
                    int rangeCount = messages.size() - (idx + 1);
                    notifyItemRangeChanged(idx + 1, rangeCount <= 0 ? 1 : rangeCount);
                    // Called only after an actual insertion, wherever it landed, not when an
                    // existing message was merely refreshed.
                    if (scrollBottomListener != null) {
                        scrollBottomListener.onScrollBottom();
                    }
                    break;
                }
            }
        } else {
            notifyItemChanged(replaceIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The view type comes from resolveViewType: 0 is a received message, 1 a sent one and 2 a
        // system line.
        switch (viewType) {
            case 0:
                View leftLy =
                        LayoutInflater.from(context).inflate(R.layout.item_pri_chat_left, parent, false);
                holder = new LeftMsgHolder(leftLy);
                break;
            case 1:
                View rightLy =
                        LayoutInflater.from(context).inflate(R.layout.item_pri_chat_right, parent, false);
                holder = new RightMsgHolder(rightLy);
                break;
            case 2:
                View binaryFellowLy =
                        LayoutInflater.from(context).inflate(R.layout.item_im_sys_msg, parent, false);
                holder = new SysMsgHolder(binaryFellowLy);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the message, so the holder cast below matches the one made in
        // onCreateViewHolder.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                bindLeftMessage((LeftMsgHolder) holder, position);
                break;
            case 1:
                bindRightMessage((RightMsgHolder) holder, position);
                break;
            case 2:
                bindSysMessage((SysMsgHolder) holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a received message: time header, avatar, tap and long-press handlers, content text by
     * message type, and a style picked by chatType.
     */
    private void bindLeftMessage(LeftMsgHolder holder, int position) {
        final IChatMessage message = messages.get(position);

        if (message == null) {
            return;
        }

        bindTimeHeader(message, holder, position);

        // 设置头像
        AvatarLoader.loadAvatar(context, holder.avatar, message.getIconUrl(), message.getSex());
        // Tapping the avatar opens the sender's personal page.
        holder.avatar.setOnClickListener(view -> openSenderProfile(message, view));

        // Returning true consumes the long press even when no listener is set, so the plain tap
        // handler below does not fire for it.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(message, holder.contentView);
                }
                return true;
            }
        });

        // Every row gets this tap handler, but onRoomComeClick acts only for roomCome messages.
        holder.contentView.setOnClickListener(v -> onRoomComeClick(message, v));

        switch (message.getMessageType()) {
            case text:
                holder.contentView.setText(message.getContent());
                break;
            case officialNotication:
                holder.contentView.setText(message.getContent());
                break;
            case roomCome:
                // roomCome content is shown with its marker text coloured by highlightRoomCome.
                holder.contentView.setText(highlightRoomCome(message));
                break;
            default:
                break;
        }
        if (message.getMessageType().getValue() > maxMsgType) {
            holder.contentView.setText("暂不支持该数据格式，请更新版本");
        }

        // LiveRoom uses the room bubble and its colour; every other chat type falls back to the
        // normal bubble.
        if (chatType == ChatType.LiveRoom) {
            holder.contentView.setBackgroundResource(R.drawable.bg_im_chat_left_room);
            holder.contentView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.contentView.setBackgroundResource(R.drawable.bg_im_chat_left);
            holder.contentView.setTextColor(Color.parseColor("#242425"));
        }
    }

    private void openSenderProfile(IChatMessage message, View view) {
        openPersonalPage(message.getSender());
    }

    /**
     * Navigates to the room route with the message's room id; every other message type is ignored.
     */
    private static void onRoomComeClick(IChatMessage message, View v) {
        switch (message.getMessageType()) {
            case roomCome:
                //跳转房间
                KLog.info(TAG, " 点击roomid=" + message.getRoomId());
                ARouter.getInstance().build("/Voice/Room")
                    .withLong("KEY_INTENT_EXTRA_ROOM_ID", message.getRoomId())
                    .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty content yields an empty span. Only the first occurrence of the marker is
     * coloured. Example: for "abc【去房间】" start is 3, end is 8 and the content length is 8, so the
     * span covers the whole marker.
     */
    private SpannableString highlightRoomCome(IChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return new SpannableString("");
        }
        String roomStartTip = "【去房间】";
        String content = message.getContent();
        SpannableString spannableString = new SpannableString(content);
        if (message.getMessageType() == ChatMessageType.roomCome) {
            if (content.contains(roomStartTip)) {
                int start = content.indexOf(roomStartTip);
                int end = start + roomStartTip.length();
                KLog.info(TAG, "start = " + start + " end =" + end + "  length" + content.length());
                if (start >= 0 && end > start && end <= content.length()) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#42a4ff")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Binds a sent message: time header, avatar, an icon and hint text for the send state, then
     * tap, long-press and text, styled by chatType.
     */
    private void bindRightMessage(RightMsgHolder holder, int position) {
        final IChatMessage message = messages.get(position);
        if (message == null) {
            return;
        }

        bindTimeHeader(message, holder, position);

        // 设置头像
        AvatarLoader.loadAvatar(context, holder.avatar, message.getIconUrl(), message.getSex());

        // Hidden first because holders are recycled and only blockMe and weifa show the hint again
        // below.
        holder.blockedHint.setVisibility(View.GONE);

        // done hides the state icon, sending shows the sending image, and unknow, fail, blockMe
        // and weifa show the error image; blockMe and weifa add a hint line as well.
        switch (message.getSendState()) {
            case unknow:
                holder.sendStateView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.im_send_erro).into(holder.sendStateView);
                break;
            case done:
                holder.sendStateView.setVisibility(View.GONE);
                break;
            case sending:
                holder.sendStateView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.im_chat_sending).into(holder.sendStateView);
                break;
            case fail:
                holder.sendStateView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.im_send_erro).into(holder.sendStateView);
                break;
            case blockMe:
                holder.sendStateView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.im_send_erro).into(holder.sendStateView);
                holder.blockedHint.setText("消息已发送，但被对方拒收了");
                holder.blockedHint.setVisibility(View.VISIBLE);
                break;
            case weifa:
                holder.sendStateView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.im_send_erro).into(holder.sendStateView);
                holder.blockedHint.setText("您的账号违规已被禁言");
                holder.blockedHint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // 设置发送状态点击事件
        holder.sendStateView.setOnClickListener(view -> onResendClick(message, view));
        // Sent rows route the avatar tap through onLeftAvatarClick, which also reports an event.
        holder.avatar.setOnClickListener(view -> onLeftAvatarClick(message, view));
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 统计上报。
                HiidoReporter2.INSTANCE.reportEvent("11701", "0020");
                if (longClickListener != null) {
                    longClickListener.onLongClick(message, holder.contentView);
                }
                return true;
            }
        });

        holder.contentView.setText(message.getContent());

        if (chatType == ChatType.LiveRoom) {
            holder.contentView.setBackgroundResource(R.drawable.bg_im_chat_right_room);
            holder.contentView.setTextColor(Color.parseColor("#FF7136"));
        } else {
            holder.contentView.setBackgroundResource(R.drawable.bg_im_chat_right);
            holder.contentView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void onResendClick(IChatMessage msg, View v) {
        if (msg != null && resendListener != null) {
            resendListener.onResendListener(msg);
        }
    }

    /**
     * Both branches open the sender's page, because in the first one the sender equals the login
     * uid; they differ only in the event code reported.
     */
    private void onLeftAvatarClick(IChatMessage message, View view) {
        if (message.getSender() == AuthService.getLoginUid()) {
            HiidoReporter2.INSTANCE.reportEvent("11701", "0013");
            openPersonalPage(AuthService.getLoginUid());
        } else {
            HiidoReporter2.INSTANCE.reportEvent("11701", "0012");
            openPersonalPage(message.getSender());
        }
    }

    private void bindSysMessage(SysMsgHolder holder, int position) {
        IChatMessage message = messages.get(position);
        if (message == null) {
            return;
        }
        // Blank content is set explicitly so a recycled holder does not keep the text of an
        // earlier row.
        if (!TextUtils.isEmpty(message.getContent())) {
            holder.sysText.setText(message.getContent());
        } else {
            holder.sysText.setText("");
        }
    }

    /**
     * Takes a LeftMsgHolder so sent rows can use it too, since RightMsgHolder extends it. The
     * header shows only when this message is more than 300000 ms (five minutes) newer than the
     * previous row; the first row is compared with the server clock instead. Example: previous
     * 1,000,000 and current 1,400,000 differ by 400,000, so the header shows; a gap of exactly
     * 300,000 hides it, as does a negative gap.
     */
    private void bindTimeHeader(IChatMessage message, LeftMsgHolder holder, int position) {
        int idx = position - 1;
        String headDate = "";
        if (idx >= 0) {
            long prevTimestamp = messages.get(idx).getTimestamp();
            long currentTimestamp = message.getTimestamp();
            if (currentTimestamp - prevTimestamp > 300000L) {
                headDate = TimeFormatter.INSTANCE.formatTimeAgo(message.getTimestamp());
            }
        } else {
            if (LaunchRecord.getServerTimeMillis() - message.getTimestamp() > 300000L) {
                headDate = TimeFormatter.INSTANCE.formatTimeAgo(message.getTimestamp());
            }
        }

        holder.timeView.setText(headDate);

        if (!TextUtils.isEmpty(headDate)) {
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list by position, so it must stay in step with the list that bound the row.
        IChatMessage message = messages.get(position);
        return resolveViewType(message);
    }

    /**
     * Drops the three listeners; the row handlers check resendListener and longClickListener for
     * null, so taps bound earlier then do nothing.
     */
    public void clearListeners() {
        this.resendListener = null;
        this.scrollBottomListener = null;
        this.longClickListener = null;
    }

    /**
     * Follow messages (fellowMe, fellowEachOther) become system rows of type 2; every other
     * message goes on the right (1) when isSend is true, otherwise on the left (0).
     */
    private int resolveViewType(IChatMessage msg) {
        int msgType;
        switch (msg.getMessageType()) {
            case fellowMe:
            case fellowEachOther:
                msgType = 2;
                break;
            default:
                msgType = msg.isSend() ? 1 : 0;
                break;
        }
        return msgType;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens the personal page route with the uid passed under the extra_personal_uid key.
     */
    public void openPersonalPage(long uid) {
        ARouter.getInstance().build("/VoicePersonalNew/PersonalPageAct").withLong("extra_personal_uid", uid).navigation();
    }

    public interface OnMsgLongClick {
        void onLongClick(IChatMessage msg, View v);
    }

    /**
     * Holds the views shared by both bubble layouts; RightMsgHolder reuses these lookups, so the
     * right layout must provide tv_time, iv_chat_head and tv_chat_content as well.
     */
    class LeftMsgHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView contentView;
        CircleImageView avatar;

        public LeftMsgHolder(@NonNull View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_chat_head);
            contentView = (TextView) itemView.findViewById(R.id.tv_chat_content);
        }
    }

    /**
     * Adds the send-state icon and the blocked hint that only sent rows have.
     */
    class RightMsgHolder extends LeftMsgHolder {
        ImageView sendStateView;
        TextView blockedHint;

        public RightMsgHolder(@NonNull View itemView) {
            super(itemView);
            sendStateView = (ImageView) itemView.findViewById(R.id.iv_send_state);
            blockedHint = (TextView) itemView.findViewById(R.id.tv_block_me);
        }
    }

    class SysMsgHolder extends RecyclerView.ViewHolder {
        TextView sysText;

        public SysMsgHolder(@NonNull View itemView) {
            super(itemView);
            sysText = (TextView) itemView.findViewById(R.id.tv_sys);
        }
    }

    /**
     * Scans every ChatMessageType constant for the largest getValue; it stays 0 when no value is
     * positive.
     */
    private void initMaxMsgType() {
        ChatMessageType[] values = ChatMessageType.values();
        for (ChatMessageType value : values) {
            if (maxMsgType < value.getValue()) {
                maxMsgType = value.getValue();
            }
        }
        KLog.info(TAG, "maxMsgType=" + maxMsgType);
    }

    public void setCurrentUid(long uid) {
        this.currentUid = uid;
    }
}
