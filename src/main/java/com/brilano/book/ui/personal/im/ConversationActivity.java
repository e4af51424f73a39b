/*
 * Lists the user's conversations and opens the right screen for each. Tapping an
 * official-notification item opens the system-notification route with its uid, name, app type and
 * icon. Any other item opens the personal chat route with only "uid", the extra ChatActivity
 * reads. A long press opens a delete dialog that removes the row from the adapter and asks
 * ConversationPresenter to delete that conversation. A network subscription shows a banner while
 * offline and is disposed in onDestroy.
 */
package com.brilano.book.ui.personal.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.R;
import com.brilano.book.im.api.code.ChatMessageType;
import com.brilano.book.im.api.model.ChatListItem;
import com.brilano.book.liveroom.im.adapter.ConversationAdapter;
import com.brilano.book.liveroom.im.common.ConDelDialog;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.presenter.ConversationPresenter;
import com.brilano.book.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/ImPersonal/ImConversation")
public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Created in onCreate. The listener fields below are already initialised by then, so they can
     * be attached immediately.
     */
    public ConversationAdapter adapter;

    public FrameLayout contentLayout;
    private View networkView;

    private Disposable disposable;

    @Override
    protected MvpPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Field initialisers run before onCreate, so this listener exists by the time the adapter is
     * built.
     */
    private ConversationAdapter.OnItemClickListener itemClickListener = (position, chatListItem) -> openConversation(position, chatListItem);

    private static void openConversation(int position, ChatListItem chatListItem) {
        if(chatListItem.getMessageType() == ChatMessageType.officialNotication) {
            ARouter.getInstance().build("/Voice/SysNotification")
                    .withLong("extra_uid", chatListItem.getUid())
                    .withString("extra_nick_name", chatListItem.getName())
                    .withString("extra_to_type", chatListItem.getToAppType())
                    .withString("extra_icon", chatListItem.getIconUrl())
                    .navigation();
        } else {
            ARouter.getInstance().build("/AppPersonal/Im_personal_chat").withLong("uid", chatListItem.getUid()).navigation();
        }
    }

    /**
     * Each long press builds a fresh dialog whose delete callback captures that row's position and
     * item.
     */
    private ConversationAdapter.OnItemLongClickListener itemLongClickListener = new ConversationAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(int position, ChatListItem chatListItem, View view) {
            HiidoReporter2.INSTANCE.reportEvent("11701", "0003");
            ConDelDialog conDelDialog = new ConDelDialog(ConversationActivity.this, R.style.DownUpDialogStyle);
            conDelDialog.setDeleteListener(() -> deleteConversation(position, chatListItem, conDelDialog));
            conDelDialog.show();
            return true;
        }

        private void deleteConversation(int position, ChatListItem chatListItem, ConDelDialog conDelDialog) {
            HiidoReporter2.INSTANCE.reportEvent("11701", "0004");
            // The row is dropped from the adapter before the presenter call, then the dialog
            // closes.
            adapter.removeItem(position);

            ((ConversationPresenter) ConversationActivity.this.presenter).deleteConversation(chatListItem.getUid());
            conDelDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stats event is recorded each time the screen is created.
        HiidoReporter2.INSTANCE.reportEvent("11701", "0001");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recview);
        networkView = findViewById(R.id.ll_network);
        contentLayout = (FrameLayout) findViewById(R.id.ll_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The user icon opens the friends route.
        findViewById(R.id.iv_user).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConversationAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.setAdapter(adapter);

        // Results are moved to the main thread because onNetworkChanged changes view visibility.
        disposable = NetworkUtils.observeNetworkAvailable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Consumer<Boolean>) connected -> onNetworkChanged(connected));
    }

    private void onNetworkChanged(Boolean connected) throws Exception {
        // networkView is shown only while the network is reported unavailable.
        if (connected) {
            networkView.setVisibility(View.GONE);
        } else {
            networkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops network updates from reaching the views of a destroyed activity.
        disposable.dispose();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    protected ConversationPresenter createPresenter() {
        return new ConversationPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user:
                HiidoReporter2.INSTANCE.reportEvent("11701", "0002");
                ARouter.getInstance().build("/AppPersonal/Im_My_Friends").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_conversation;
    }
}
