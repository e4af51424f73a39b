/*
 * Shows the room's public chat in a RecyclerView and hands the list's adapter and scroll handling
 * to PublicChatPresenter, which calls back through the IPublicChatView methods here to scroll,
 * check for the bottom and toggle the unread label. When the view is created, messages already
 * cached by PublicChatApi are replayed and the room manager is bound. onOpenRoom records whether
 * public chat is enabled and onJoinedRoom starts the chat with that flag, which stays false until
 * an open has run.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.core.sdk.forbiz.repo.PublicChatApi;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.ui.liveroom.adapter.PublicChatAdapter;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent;
import com.brilano.book.liveroom.ui.liveroom.presenter.PublicChatPresenter;
import com.brilano.book.liveroom.ui.liveroom.view.IPublicChatView;
import com.brilano.book.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * desc : 频道的公屏聊天组件
 *
 */

public class LiveRoomPublicChatComponent extends LiveRoomComponent implements View.OnClickListener, IPublicChatView {


    private RecyclerView chatList;
    private TextView unReadText;
    View rootView;
    private PublicChatAdapter chatAdapter;

    private LinearLayoutManager layoutManager;

    boolean isChatEnabled;

    @Override
    protected MvpPresenter createPresenter() {
        return buildPresenter();
    }

    protected PublicChatPresenter buildPresenter() {
        return new PublicChatPresenter(getChannelId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_live_room_public_chat_component, container, false);
        chatList = (RecyclerView) rootView.findViewById(R.id.chat_listView);
        chatAdapter = new PublicChatAdapter(getActivity(), getLiveRoomManager().getChatDelegate());
        layoutManager = new LinearLayoutManager(getContext());
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        // The presenter already exists at this point and owns both the scroll listener and the
        // adapter binding.
        chatList.addOnScrollListener(((PublicChatPresenter) presenter).scrollListener);

        ((PublicChatPresenter) presenter).setAdapter(chatAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            chatList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        unReadText = (TextView) rootView.findViewById(R.id.un_read_tv);
        unReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap before jumping to the newest message.
                HiidoReporter2.INSTANCE.reportEvent("11601", "0013");
                ((PublicChatPresenter) presenter).scrollToLatest();
            }
        });
        // The cached queue is copied into a list before it is added, so later changes to the queue
        // do not reach the adapter; the list then jumps to the newest message.
        ConcurrentLinkedQueue queueList = PublicChatApi.PublicChatApiProvider.getInstance().getCurrentChatCacheList();
        if (queueList != null && queueList.size() > 0) {
            ((PublicChatPresenter) presenter).addMessages(new ArrayList(queueList));
            ((PublicChatPresenter) presenter).scrollToLatest();
        }
        ((PublicChatPresenter) presenter).bindRoomManager(getLiveRoomManager());

        return rootView;
    }

    @Override
    public void onOpenRoom(long channelId) {
        super.onOpenRoom(channelId);
        // Read once per open; onJoinedRoom passes on this value.
        isChatEnabled = getLiveRoomManager().isPublicChatEnabled();
    }

    @Override
    public void onJoinedRoom(long roomId) {
        super.onJoinedRoom(roomId);
        ((PublicChatPresenter) presenter).startChat(roomId, isChatEnabled);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void smoothScrollToPosition(int itemNum) {
        chatList.smoothScrollToPosition(itemNum);
    }

    @Override
    public Handler getMyHandler() {
        // Returns a new Handler on the calling thread's looper on each call, keeping no state
        // between calls.
        return new Handler();
    }

    @Override
    public boolean isScrollToLast() {
        // canScrollVertically(1) is false at the bottom and also when the content is shorter than
        // the list, so both count as being at the last message.
        if (!chatList.canScrollVertically(1)) {
            return true;
        }
        return false;
    }

    @Override
    public void setUnReadTvVisiable(int vis) {
        unReadText.setVisibility(vis);
    }

    @Override
    public boolean getUnReadTvVisibility() {
        return (unReadText.getVisibility() == View.VISIBLE) ? true : false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chatAdapter != null) {
            // Releases the adapter together with the view; the next onCreateView creates a new
            // one.
            chatAdapter.release();
        }
    }
}
