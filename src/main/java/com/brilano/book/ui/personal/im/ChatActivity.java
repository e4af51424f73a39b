/*
 * Runs a one-to-one chat screen with a peer whose uid arrives in the launch intent. onCreate
 * checks that uid, wires views and gestures, requests the peer's profile, then subscribes to
 * network availability. The adapter and ChatPresenter learn the peer's uid only once the profile
 * arrives. Sending, resending, deleting, reporting and paging older messages go to the
 * ChatPresenter. Follow and blacklist actions go straight to services obtained from IIM. The
 * cached isAttention and isBlacklist flags decide which header control, menu entry and refusal
 * toast appear.
 */
package com.brilano.book.ui.personal.im;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.zennelio.api.IIM;
import com.brilano.book.R;
import com.brilano.book.im.api.callback.ICallback;
import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.im.api.model.IChatMessage;
import com.brilano.book.im.api.relation.IBlackService;
import com.brilano.book.im.api.relation.IFellowService;
import com.brilano.book.im.api.userinfo.IUserInfoService;
import com.brilano.book.liveroom.avatar.AvatarLoader;
import com.brilano.book.liveroom.im.adapter.ChatAdapter;
import com.brilano.book.liveroom.im.common.MsgEditPop;
import com.brilano.book.liveroom.im.common.MsgPastePop;
import com.brilano.book.liveroom.im.common.ReportDialog;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.ui.base.BaseFragmentActivity;
import com.brilano.book.ui.personal.im.component.ChatMoreDialog;
import com.brilano.book.ui.personal.im.component.ConfirmCancleDialog;
import com.brilano.book.ui.personal.im.presenter.ChatPresenter;
import com.brilano.book.utils.ClipboardHelper;
import com.brilano.book.utils.NetworkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.toast.ToastUtil;
import tv.belreria.auth.service.AuthService;

@Route(path = "/AppPersonal/Im_personal_chat")
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, ChatAdapter.OnMsgLongClick {

    public SwipeRefreshLayout refreshLayout;

    public RecyclerView messageList;

    private ImageView backButton;
    private TextView nameText;
    private TextView attentionText;
    private ImageView moreButton;
    private EditText inputEdit;
    private TextView sendButton;
    private CircleImageView avatarView;

    private MsgEditPop editPop;
    private MsgPastePop pastePop;
    private boolean isBlacklist;
    private boolean isAttention;

    private ChatMoreDialog moreDialog;
    private GestureDetector gestureDetector;
    private View networkView;

    /**
     * The activity is passed both as the context and as the OnMsgLongClick handler, so long
     * presses on messages come back to onLongClick.
     */
    public ChatAdapter adapter = new ChatAdapter(this, this);

    /**
     * Peer uid taken from the intent. It is 0 until parseIntent assigns it, and loadUserInfo and
     * reloadUserInfo both request this uid.
     */
    private long chatUid = 0;
    /**
     * Network subscription made in subscribeNetwork and disposed in onDestroy.
     */
    private Disposable disposable;

    /**
     * Peer profile, null until the first successful fetch. Every click and menu handler that reads
     * its uid depends on that fetch having finished.
     */
    private UserInfo userInfo = null;

    /**
     * Each service is looked up through Axis from the IIM service when the activity object is
     * constructed, before onCreate.
     */
    private IFellowService fellowService = Axis.INSTANCE.getService(IIM.class).fellowService();
    private IBlackService blackService = Axis.INSTANCE.getService(IIM.class).blackService();
    private IUserInfoService userInfoService = Axis.INSTANCE.getService(IIM.class).userInfoService();

    @Override
    protected MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run first so that chatUid is set before loadUserInfo requests the
        // profile.
        parseIntent();
        initViews();
        loadUserInfo();
        subscribeNetwork();
    }

    private void subscribeNetwork() {
        // Results are moved to the main thread because onNetworkChanged changes view visibility.
        disposable = NetworkUtils.observeNetworkAvailable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Consumer<Boolean>) connected -> onNetworkChanged(connected));
    }

    /**
     * networkView is shown only while the network is reported unavailable.
     */
    private void onNetworkChanged(Boolean connected) throws Exception {
        if (connected) {
            networkView.setVisibility(View.GONE);
        } else {
            networkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

        // Builds on the base bar setup so the layout follows the soft keyboard and the status bar
        // uses dark text.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2F).init();
    }

    private void parseIntent() {
        // A missing extra yields 0, which the last check below catches. The login check treats a
        // login uid of 0 as not logged in. Each of the three checks shows a toast and calls
        // finish.
        long uid = getIntent().getLongExtra("uid", 0);

        Long myUid = AuthService.getLoginUid();
        if (myUid == 0) {
            ToastUtil.show("请先登录");
            finish();
        }
        if (myUid == uid) {
            ToastUtil.show("无法跟自己聊天");
            finish();
        }

        if (uid == 0) {
            ToastUtil.show("账号有误");
            finish();
        }
        chatUid = uid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the subscription and the adapter's listeners are released here so that neither
        // keeps calling into this activity once it is destroyed.
        disposable.dispose();
        if (adapter != null) {
            adapter.clearListeners();
        }
    }

    private void initViews() {
        networkView = findViewById(R.id.ll_network);
        backButton = (ImageView) findViewById(R.id.iv_back);
        avatarView = (CircleImageView) findViewById(R.id.iv_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        attentionText = (TextView) findViewById(R.id.tv_attent);
        moreButton = (ImageView) findViewById(R.id.tv_more);
        messageList = (RecyclerView) findViewById(R.id.recyclerView);
        inputEdit = (EditText) findViewById(R.id.input_et);
        sendButton = (TextView) findViewById(R.id.send_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh pages in older messages through refreshMessages.
        refreshLayout.setOnRefreshListener(refreshListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        backButton.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        // Touches on the input box feed the gesture detector, and touches on the list hide the
        // keyboard; both are handled in onTouch.
        inputEdit.setOnTouchListener(this);
        messageList.setOnTouchListener(this);

        // Whenever the adapter signals a change that needs the bottom in view, the list scrolls to
        // the newest message after 500 ms.
        adapter.setScrollBottomListener(() -> onMessagesChanged());

        // A message the adapter offers for resending is handed to the presenter unchanged.
        adapter.setResendListener((IChatMessage message) -> resendMessage(message));

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap records a stats event, opens the keyboard and scrolls to the newest
                // message after 200 ms.
                HiidoReporter2.INSTANCE.reportEvent("11701", "0008");
                showInputKeyboard();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The paste popup appears only when the clipboard holds non-empty text. The popup
                // is created once and reused, but its listener is replaced on each long press so
                // it pastes the text read this time.
                final String pasteText = ClipboardHelper.getText(ChatActivity.this);
                if (!TextUtils.isEmpty(pasteText)) {
                    if (pastePop == null) {
                        pastePop = new MsgPastePop(ChatActivity.this);
                    }
                    pastePop.setOnPasteListener(() -> pasteText(pasteText));
                    pastePop.show(inputEdit);
                }
            }

            private void pasteText(String text) {
                // Pasting replaces the whole input instead of inserting at the cursor.
                inputEdit.setText(text);
            }
        });
    }

    private void onMessagesChanged() {
        scrollToBottomDelayed(500);
    }

    private void resendMessage(IChatMessage msg) {
        ((ChatPresenter) this.presenter).resendMessage(msg);
    }

    /**
     * Shows the loading state and asks the user-info service for the peer's profile, passing true
     * as the last argument, where reloadUserInfo passes false. On success it binds the header and
     * passes the uid on. On failure the activity finishes.
     */
    private void loadUserInfo() {
        showLoading();
        KLog.info("ChatActivity", "initChatUserData: mChatUid=%s", chatUid);

        userInfoService.getUserInfo(chatUid, new IUserInfoService.onGetUserInfo() {
            @Override
            public void success(@NotNull UserInfo u) {
                hideStateView();

                userInfo = u;
                bindUserInfo();
                // The adapter and presenter take the uid from the fetched profile rather than
                // chatUid. This is the only place they are told it.
                adapter.setCurrentUid(userInfo.getUid());

                ((ChatPresenter) presenter).setChatUid(userInfo.getUid());
            }

            @Override
            public void fail() {
                hideStateView();
                finish();
            }
        }, true);
    }

    private void bindUserInfo() {
        // Follow and blacklist status are re-read from the services on every bind, so a reload
        // refreshes both flags as well as the name and avatar.
        isAttention = fellowService.isFellow(userInfo.getUid());
        isBlacklist = blackService.isBlack(userInfo.getUid());
        KLog.info("ChatActivity", "initChatUserData: userInfo=" + userInfo
                + ", isAttention=" + isAttention
                + ", mIsBlacklist=" + isBlacklist
        );

        updateAttentionView();

        if (!TextUtils.isEmpty(userInfo.getName())) {
            // A name longer than 10 characters shows its first 9 plus "...". For example, a
            // 12-character name shows 9 characters and the ellipsis, while a 10-character name
            // shows in full. A null or empty name falls back to the default name resource.
            if (userInfo.getName().length() > 10) {
                nameText.setText(userInfo.getName().substring(0, 9) + "...");
            } else {
                nameText.setText(userInfo.getName());
            }
        } else {
            nameText.setText(getResources().getString(R.string.default_user_name));
        }


        AvatarLoader.loadAvatar(this, avatarView, userInfo.getIconUrl(), userInfo.getSex());
    }


    /**
     * Refreshes the header without the loading state. A failed fetch is ignored, so the previous
     * profile stays on screen.
     */
    public void reloadUserInfo() {
        KLog.info("ChatActivity", "reqResetUserInfo: mChatUid=%s", chatUid);

        userInfoService.getUserInfo(chatUid, new IUserInfoService.onGetUserInfo() {
            @Override
            public void success(@NotNull UserInfo u) {
                userInfo = u;
                bindUserInfo();
            }

            @Override
            public void fail() {

            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground scrolls to the newest message after 200 ms.
        scrollToBottomDelayed(200);
    }

    private void showInputKeyboard() {
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
        scrollToBottomDelayed(200);
    }

    private void hideInputKeyboard() {
        // Skipped while the window has no decor view yet.
        if (getWindow().peekDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    private void updateAttentionView() {
        // The follow button is visible only while the peer is not followed.
        if (isAttention) {
            attentionText.setVisibility(View.GONE);
        } else {
            attentionText.setVisibility(View.VISIBLE);
        }
    }

    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ((ChatPresenter) this.presenter).exitChat();
                finish();
                break;
            case R.id.iv_head:
            case R.id.tv_name:
                HiidoReporter2.INSTANCE.reportEvent("11701", "0011");
                // Any exception here, including one from a still-null profile, is only printed.
                try {
                    adapter.openPersonalPage(userInfo.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.send_tv:
                HiidoReporter2.INSTANCE.reportEvent("11701", "0009");
                // The text is trimmed before checking its length. Above 500 characters a toast is
                // shown and the text stays in the box. For example, 501 characters after trimming
                // are refused, while exactly 500 are sent. Otherwise the box is cleared and the
                // trimmed text goes to the presenter.
                String msg = inputEdit.getText().toString();
                if (null != msg) {
                    msg = msg.trim();
                }
                if (msg.length() > 500) {
                    ToastUtil.show(R.string.im_chat_msg_tolong);
                    return;
                }
                inputEdit.setText("");

                ChatPresenter viewModel = (ChatPresenter) this.presenter;
                viewModel.sendTextMessage(msg);
                break;
            case R.id.tv_attent:
                HiidoReporter2.INSTANCE.reportEvent("11701", "0006");
                // Following is refused while the user has blacklisted the peer.
                if (isBlacklist) {
                    ToastUtil.show("你已将对方加入黑名单");
                    return;
                }

                fellowService.fellow(userInfo.getUid(), new ICallback() {
                    @Override
                    public void success() {
                        isAttention = true;
                        attentionText.setVisibility(View.GONE);
                        ToastUtil.show("关注成功");
                    }

                    @Override
                    public void fail(int code) {
                        // Error code 105 gets its own limit-reached toast. Every other code gets a
                        // retry toast.
                        if (code != 105) {
                            ToastUtil.show("关注失败，请重试");
                        } else {
                            ToastUtil.show("关注人数已达上限");
                        }
                    }
                });
                break;
            case R.id.tv_more:
                HiidoReporter2.INSTANCE.reportEvent("11701", "0007");
                // The dialog is built once, but each opening renders its menu from the current
                // isBlacklist so the block or unblock entry matches the flag.
                if (null == moreDialog) {
                    moreDialog = new ChatMoreDialog(ChatActivity.this, R.style.DownUpDialogStyle);
                    moreDialog.setOnMoreListListener(item -> onMoreItemClick(item));
                }
                moreDialog.showBlacklistMenu(isBlacklist);
                break;
            default:
                break;
        }
    }

    /**
     * Menu index 0 reports using the last item's position with type 1. Index 1 toggles the
     * blacklist: unblocking is sent at once, while blocking first asks for confirmation in
     * ConfirmCancleDialog.
     */
    private void onMoreItemClick(int index) {
        if (index == 0) {//举报
            HiidoReporter2.INSTANCE.reportEvent("11701", "0014");
            reportMessage(adapter.getItemCount() - 1, 1);
        } else if (index == 1) {//拉黑或解除拉黑
            if (isBlacklist) {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0018");
                blackService.removeBlack(userInfo.getUid(), new IBlackService.onRemoveBlack() {

                    @Override
                    public void fail(int code) {
                        ToastUtil.show("解除拉黑失败 = code =" + code);
                    }

                    @Override
                    public void success(long uid) {
                        HiidoReporter2.INSTANCE.reportEvent("11701", "0019");
                        // Only the local flag changes. The menu and the follow check read it the
                        // next time they run.
                        isBlacklist = false;
                        ToastUtil.show("解除拉黑");
                    }
                });
            } else {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0016");
                ConfirmCancleDialog dialog = new ConfirmCancleDialog(this, R.style.imBaseDialogStyle);
                dialog.setOnConfirmListener(() -> addBlacklist());
                dialog.show();
            }
        }
    }

    /**
     * Called only from the confirmation dialog. On success the flag flips, so the next menu shows
     * the unblock entry and following is refused.
     */
    private void addBlacklist() {
        blackService.addBlack(userInfo.getUid(), new IBlackService.onAddBlack() {

            @Override
            public void fail(int code) {
                ToastUtil.show("拉黑失败");
            }

            @Override
            public void success(long uid) {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0017");
                isBlacklist = true;
                ToastUtil.show("已拉黑");
            }
        });
    }

    @Override
    public void onLongClick(final IChatMessage message, View holder) {
        if (editPop == null) {
            editPop = new MsgEditPop(this);
        }
        editPop.setOnMsgEditListener(new MsgEditPop.OnMsgEditListener() {
            @Override
            public void onCopy() {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0021");
                ClipboardHelper.copyText(ChatActivity.this, message.getContent());
                ToastUtil.show("复制成功");
            }

            @Override
            public void onDelete() {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0022");
                // The message leaves the list first, then the presenter is asked to delete it.
                adapter.removeMessage(message);
                ((ChatPresenter) presenter).deleteMessage(message);
            }

            @Override
            public void onreport() {
                HiidoReporter2.INSTANCE.reportEvent("11701", "0023");
                // updateMessage supplies the position that submitReport later uses to look up the
                // uuid, reported with type 2.
                int index = adapter.updateMessage(message);
                reportMessage(index, 2);
            }
        });
        editPop.show(holder, message.getSender() == AuthService.getLoginUid());
    }

    private void scrollToBottom() {
        // getItemCount() - 1 is the position of the newest message.
        messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void scrollToBottomDelayed(long delay) {
        // The scroll is posted on the list, so it runs later on the UI thread once the delay has
        // passed.
        messageList.postDelayed(() -> scrollToBottom(), delay);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideInputKeyboard();
    }

    public void reportMessage(final int messageIndex, final int type) {
        ReportDialog reportDialog = new ReportDialog(this);
        // The index and type are fixed now, and the reason arrives later from the dialog's
        // selection.
        reportDialog.setPositionListListener(reason -> submitReport(messageIndex, type, reason));
        reportDialog.show();
    }

    private void submitReport(int messageIndex, int type, int reason) {
        String msgId = "";
        // A negative index sends an empty message id. For example, reporting from the menu with no
        // messages gives 0 - 1 = -1 and therefore "". Otherwise the id is the uuid of the message
        // at that adapter position.
        if (messageIndex >= 0) {
            msgId = adapter.messages.get(messageIndex).getUuid();
        }
        ((ChatPresenter) this.presenter).reportMessage(msgId, this, reason, type);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for the input box consumes all its touches, so only the gesture
        // detector's tap and long-press handlers act on it. On the list only touch-down is
        // consumed, after hiding the keyboard. Other actions return false and reach the list.
        switch (view.getId()) {
            case R.id.input_et:
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            case R.id.recyclerView:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputKeyboard();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected boolean shouldInterceptBackPress() {
        if (presenter != null) {
            ChatPresenter p = (ChatPresenter) presenter;
            p.exitChat();
        }
        return super.shouldInterceptBackPress();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> refreshMessages();

    /**
     * Asks the presenter for messages older than the adapter's first uuid.
     */
    private void refreshMessages() {
        ChatPresenter viewModel = (ChatPresenter) presenter;
        viewModel.loadMoreMessages(adapter.getFirstUuid());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }
}
