/*
 * Buffers public-chat messages for a live room and publishes them as a batch to subscribers of a
 * PublishSubject. appendMessage sends the user's own speech and every non-speech message into a
 * high-priority queue capped at 200. Other speech waits in a low-priority queue of about 10, which
 * a main-looper timer flushes into the high queue. ParseRunnable moves one message per main-looper
 * turn from the high queue into the chat cache, which is capped at COUNT_LIMIT, and
 * appendChannelMessageRunnable emits the whole cache at most once every 500 ms. init must run
 * first because it creates the cache, the disposables and the subscriptions; release tears them
 * down and cancels pending callbacks.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.repo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilano.book.im.hide.bs2.BS2Helper;
import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage;
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoleChangeInfo;
import com.brilano.book.liveroom.core.sdk.forbiz.publicchat.PublicChatResult;
import com.brilano.book.liveroom.core.sdk.forbiz.publicchat.PublicChatSender;
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoleChangeUseCase;
import com.brilano.book.liveroom.core.seatmanage.SeatManager;
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi;
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter;
import com.brilano.book.liveroom.ui.liveroom.adapter.PublicChatDelegate;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.utils.DisposableUtils;
import com.brilano.book.utils.ErrorCodeUtils;
import com.brilano.book.utils.SafeHandler;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.brilano.book.repository.observer.DefaultObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;
import tv.athena.util.toast.ToastUtil;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.service.LoginService;

public enum PublicChatRepository implements PublicChatApi {

    INSTANCE;


    /**
     * The batch that is handed to subscribers. init creates a new one, release clears it, and
     * appendToChatCache trims it to COUNT_LIMIT by dropping the oldest entry.
     */
    private ConcurrentLinkedQueue<ChatMessage> mChatCacheList;

    /**
     * Set by release and cleared by init. While it is true, setChannelMessageChatList stops
     * rescheduling deferred emits.
     */
    protected boolean mDeInit = false;
    /**
     * Marks ParseRunnable as active. handleHighPriority posts a new ParseRunnable only while this
     * is false; otherwise it counts the arrival in protectParseRunnable.
     */
    private volatile boolean isRun = false;
    //max count
    private final static int COUNT_LIMIT = 200;

    /**
     * 保护线程消失，define parse runnable protect count
     */
    private final static int PROTECTOR_COUNTER = 50;

    /**
     * Each emit passes the live cache queue itself, not a copy. As a PublishSubject, it gives late
     * subscribers only the emits that come after they subscribe.
     */
    private PublishSubject<ConcurrentLinkedQueue<ChatMessage>> mChannelMessageBehaviorSubject;

    public final static String TAG = "PublicChatRepository";
    private Handler mHandler;
    /**
     * Delay in milliseconds between the first queued low-priority message and the flush of the
     * whole low-priority batch.
     */
    private int lpTime = 500;

    /**
     * 减少线程轮训的保护技术
     */
    private int runnableProtectCounter = 0;

    /**
     * Holds the seat-change, user-info and image-send subscriptions. init replaces it and release
     * disposes it.
     */
    private CompositeDisposable mCompositeDisposable = null;


    /**
     * init replaces this on each call and release disposes it.
     */
    private RoleChangeUseCase mRoleChangeUseCase =null;

    /**
     * 普通不会被滤掉的聊天广播队列
     */
    protected final ConcurrentLinkedQueue<ChatMessage> messageLinkedList = new ConcurrentLinkedQueue<>();

    /**
     * 消息量多的时候,不重要的消息进入这个队列,然后循环在厅对外广播的消息队列中
     */
    protected final ConcurrentLinkedQueue<ChatMessage> lowerPriorityList = new ConcurrentLinkedQueue<>();

    /**
     * 处理普通消息的runnable
     */
    protected ParseRunnable parseMessageRunnable = new ParseRunnable();

    /**
     * Time in milliseconds of the last throttle window. Because it starts at 0, the first emit
     * always passes the 500 ms check.
     */
    protected long interval = 0;

    /**
     * Bound to the main looper; it runs appendChannelMessageRunnable, including the delayed
     * reposts made by the throttle.
     */
    protected SafeHandler safeDispatchHandler;


    /**
     * 是否开始全频道时间计数
     */
    protected volatile boolean isLPTiming = false;


    /**
     * 全频道广播置空计时器
     */
    protected Runnable lowerPriorityTimeCounter = new Runnable() {

        // Drains the whole low-priority batch under its lock into the high-priority queue.
        // isLPTiming is cleared before draining, so the next low-priority message starts a fresh
        // timer.
        @Override
        public void run() {
            isLPTiming = false;
            synchronized (lowerPriorityList) {
                // Each drained message goes through handleHighPriority, so the 200 cap and the
                // ParseRunnable scheduling apply to it as well.
                while (lowerPriorityList.size() > 0) {
                    ChatMessage msg = lowerPriorityList.poll();
                    //用延迟消息塞入普通消息的消息队列
                    handleHighPriority(msg);
                }
            }
        }
    };


    PublicChatRepository() {
        safeDispatchHandler = new SafeHandler(Looper.getMainLooper());
        // mHandler is bound to the main looper, whichever thread first loads the enum.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            KLog.info(TAG, "main thread");
            mHandler = new Handler();
        } else {
            KLog.info(TAG, "other thread");
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Created once in the constructor; init and release never replace or complete it, so
        // subscribers keep receiving across rooms.
        mChannelMessageBehaviorSubject = PublishSubject.create();
    }



    @Override
    public void appendMessage(ChatMessage message) {
        // TextUtils.isEmpty catches null and zero-length text. Whitespace-only text passes this
        // check and becomes empty after the trim below.
        if( TextUtils.isEmpty(message.text)){
            return;
        }
        KLog.debug(TAG, "appendChannelMessage : message.nickname = " + message.nickname + " length = " + message.text.length() + " message.text = " + message.text + ";uid = " + message.uid
        + ";type =  "+message.type);
        message.text = message.text.trim();
        try {
            //高优先级的消息放倒正常消息队列中
            if (checkIsHighPriorityMessage(message)) {
                message.priority = 3;
                handleHighPriority(message);
            } else {
                message.priority = 1;
                handleLowerPriority(message);
            }
        } catch (Exception e) {
            KLog.error(TAG, "appendChannelMessage Exception : " + e);
        }

    }

    /*
    检查是否是高优先级的消息
     */
    private boolean checkIsHighPriorityMessage(ChatMessage msg) {
        /*
        如果是发言消息，只有自己的消息才算高优先级
         */
        if (msg.type == PublicChatDelegate.TYPE_SPEECH) {
            // Example: with login uid 42, speech from uid 42 is high priority and takes the
            // current user name as its nickname. Speech from uid 7, or any speech while logged
            // out, goes to the low-priority queue.
            if (AuthService.isUserLoggedIn() && msg.uid == AuthService.getLoginUid()) {
                // 需要将发言的消息对应的昵称设置为自己的昵称
                msg.nickname = AuthService.getUserName();
                return true;
            }
            return false;
        }

        // Every non-speech type, such as gift, enter, notice or image, is high priority.
        msg.priority = 3;
        return true;
    }

    /**
     *  这里面的消息，会放到一个低优先级的队列里面，然后每500ms发送一次
     * @param msg
     */
    private void handleLowerPriority(ChatMessage msg) {
        // Example: with 10 messages queued, the first priority-1 entry is removed before the new
        // one is added, so the size stays at 10. If no entry has priority 1, the head is dropped
        // instead.
        if (lowerPriorityList.size() >= 10) {
            boolean isHasCommentMeg = false;
            //低优先级队列满了，先删除低优先级的信息
            for (ChatMessage chatMessage : lowerPriorityList) {
                if (chatMessage.priority == 1) {
                    //删除第一条低优先级信息
                    lowerPriorityList.remove(chatMessage);
                    isHasCommentMeg = true;
                    break;
                }
            }
            if (!isHasCommentMeg) {
                lowerPriorityList.poll();
            }
            lowerPriorityList.add(msg);
        } else {
            lowerPriorityList.add(msg);
        }
        // Only the first low-priority message after a flush starts the timer; later ones just join
        // the batch. The flush therefore comes lpTime ms after the first message, not the last.
        if (!isLPTiming) {
            if (mHandler != null) {
                mHandler.removeCallbacks(lowerPriorityTimeCounter);
                //延迟lpTime发送一次消息
                mHandler.postDelayed(lowerPriorityTimeCounter, lpTime);
            }
            isLPTiming=true;
        }
    }

    private void handleHighPriority(ChatMessage msg) {

        synchronized (messageLinkedList) {
            // At 200 entries, the oldest is dropped before the new one is added.
            if (messageLinkedList.size() >= 200 ) {
                messageLinkedList.poll();
            }
            messageLinkedList.add(msg);
        }

        // The parser is idle only if isRun is false; a busy parser is handled by
        // protectParseRunnable instead.
        if (parseMessageRunnable != null && !isRun) {
            KLog.debug(TAG, "HighPriority execute parseMessageRunnable");
            //重置保护计数
            runnableProtectCounter = 0;
            if (mHandler != null) {
                mHandler.post(parseMessageRunnable);
            }
        } else {
            //在解析中
            if (parseMessageRunnable != null) {
                protectParseRunnable();
            }
        }
    }

    /**
     * 保护死锁情况下的对parseRunnable的影响
     */
    private void protectParseRunnable() {
        KLog.warn(TAG, "protectParse Runnable runnableProtectCounter:" + runnableProtectCounter);
        // Example: 50 consecutive arrivals while isRun is true raise the counter to 50. The 51st
        // removes any pending ParseRunnable and clears isRun, so the next arrival posts a fresh
        // one.
        if (runnableProtectCounter < PROTECTOR_COUNTER) {
            runnableProtectCounter++;
        } else {
            if (mHandler != null)
                mHandler.removeCallbacks(parseMessageRunnable);
            isRun = false;
            runnableProtectCounter = 0;
        }
    }





    /**
     * parse信息的循环runnable
     */
    private class ParseRunnable extends Object implements Runnable {


        @Override
        public void run() {

            KLog.debug(TAG, "ParseRunnable begin");
            try {
                // isRun stays true for this run. The finally block clears it whatever the outcome,
                // and appendToChatCache clears it early before reposting.
                isRun = true;
                if (messageLinkedList.isEmpty()) {
                    KLog.error(TAG, "ParseRunnable return messageLinkedList.size() is zero");
                    isRun = false;
                    return;
                }
                ChatMessage msg = messageLinkedList.poll();
                // Messages with null text are discarded here without being logged.
                if (msg != null && msg.text != null) {
                    appendToChatCache(msg);
                }
            } catch (Exception e) {
                KLog.exception(TAG,"parseRunnable exception:",e);
            }finally {
                KLog.debug(TAG, "ParseRunnable end");
                isRun = false;
            }

        }

        /**
         * Runs on mHandler's main looper and moves a single message into the cache. Example: with
         * 200 cached, the oldest is polled first, so the cache stays at 200.
         */
        public void appendToChatCache(ChatMessage msg) {
            synchronized (mChatCacheList) {
                if (mChatCacheList.size() >= COUNT_LIMIT) {
                    mChatCacheList.poll();
                }
                insertMessage(msg);
                KLog.info(TAG, "[appendChannelMessageRunnable] : mChatCacheList size " + mChatCacheList.size());
            }
            // Removing before posting collapses repeated requests into one pending emit.
            safeDispatchHandler.removeCallbacks(appendChannelMessageRunnable);
            safeDispatchHandler.post(appendChannelMessageRunnable);
            // isRun is cleared before reposting so that handleHighPriority sees the parser as
            // idle. Each message gets its own post, so other main-thread work can run between
            // them.
            isRun = false;
            if (parseMessageRunnable != null && !messageLinkedList.isEmpty()) {
                if (mHandler != null) {
                    mHandler.post(parseMessageRunnable);
                }
            }
        }
    }


    protected Runnable appendChannelMessageRunnable = new Runnable() {
        @Override
        public void run() {
            setChannelMessageChatList(mChatCacheList);
        }
    };


    /**
     * Takes the enum's monitor and the cache lock. appendToChatCache already holds the cache lock,
     * and Java monitors are reentrant, so this nesting does not block.
     */
    private synchronized void insertMessage(ChatMessage message) {

        synchronized (mChatCacheList) {


            if (mChatCacheList == null) {
                return;
            }

            mChatCacheList.add(message);
        }
    }


    protected void setChannelMessageChatList(ConcurrentLinkedQueue<ChatMessage> items) {
        long currentTime = System.currentTimeMillis();
        // Example: last emit at t=1000, call at t=1300. 300 < 500, so the call is reposted with a
        // 200 ms delay to land at 1500. At t=1600 it emits and interval becomes 1600. An empty
        // cache still moves interval forward but emits nothing.
        if (currentTime - interval >= 500) {
            interval = currentTime;
            if (!items.isEmpty() ) {
                KLog.debug(TAG, "appendChannelMessageRunnable : mChatCacheList size " + items.size());
                if (mChannelMessageBehaviorSubject != null){
                    mChannelMessageBehaviorSubject.onNext(items);
                }
            }
        } else {
            KLog.debug(TAG, "appendChannelMessageRunnable mDeInit: " + mDeInit);
            // After release, deferred emits are dropped instead of rescheduled.
            if (!mDeInit) {
                safeDispatchHandler.removeCallbacks(appendChannelMessageRunnable);
                safeDispatchHandler.postDelayed(appendChannelMessageRunnable, 500 - (currentTime - interval));
            }
        }
    }

    @Override
    public ConcurrentLinkedQueue<ChatMessage> getCurrentChatCacheList() {
        // Returns the live queue, which is null before the first init. After a later init, callers
        // still holding the old queue keep the old instance.
        return mChatCacheList;
    }


    @Override
    public PublishSubject<ConcurrentLinkedQueue<ChatMessage>> getChannelMessageBehaviorSubject() {
        return mChannelMessageBehaviorSubject;
    }





    /**
     * 构建进房警告提示消息并写入公屏
     *
     * @param nick
     */
    @Override
    public void buildEnterWarnTipMessage(String nick) {
        ChatMessage message = new ChatMessage();
        message.text = nick;
        message.uid = AuthService.getLoginUid();
        // Type 100 is not speech, so checkIsHighPriorityMessage ranks it high priority.
        message.type = 100;
        PublicChatApi.PublicChatApiProvider.getInstance().appendMessage(message);
    }


    /**
     * 构建礼物消息
     *
     * @param broadcastInfo
     * @return
     */
    @Override
    public ChatMessage buildGiftMessage(GiftBroadcastInfo broadcastInfo) {
        ChatMessage message = new ChatMessage();
        message.fromUid = broadcastInfo.fromUid;
        message.fromNick = broadcastInfo.fromNick;
        message.toUid = broadcastInfo.toUid;
        message.toNick = broadcastInfo.toNick;
        // The gift name becomes the text, so appendMessage drops a gift whose name is empty.
        message.giftIcon = broadcastInfo.giftInfo.staticIcon;
        message.giftCount = broadcastInfo.giftCount;
        message.text = broadcastInfo.giftInfo.name;
        // Avatar and gender are read from the expand data only when present; they are expected to
        // be a String and an Integer.
        Object avatar = GiftConverter.getExpandValue(broadcastInfo.expand,"senderPortrait");
        if (avatar != null) {
            message.avatar = (String) avatar;
        }
        Object sex = GiftConverter.getExpandValue(broadcastInfo.expand,"senderGender");
        if (sex != null) {
            message.gender = (Integer) sex;
        }
        message.text = broadcastInfo.giftInfo.name;
        message.type = 104;
        return message;
    }


    /**
     * 构建普通消息
     *
     * @param nick
     * @param msgBody
     * @return
     */
    @Override
    public ChatMessage buildSpeakMessage(long fromUid, String nick, String msgBody) {
        ChatMessage message = new ChatMessage();
        message.text = msgBody;
        message.uid = fromUid;
        message.nickname = nick;
        // Speech priority is decided later in appendMessage by comparing the uid with the
        // logged-in user.
        message.type = PublicChatDelegate.TYPE_SPEECH;
        return message;
    }

    /**
     * 构建普通消息
     *
     * @param nick
     * @param msgBody
     * @return
     */
    @Override
    public ChatMessage buildSpeakMessageWithPortrait(long fromUid, String avatar, int gender, String nick, String
            msgBody) {
        ChatMessage message = new ChatMessage();
        message.text = msgBody;
        message.uid = fromUid;
        message.nickname = nick;
        message.avatar = avatar;
        message.gender = gender;
        message.type = PublicChatDelegate.TYPE_SPEECH;
        return message;
    }

    /**
     * 构建进房msg
     *
     * @param uid
     * @param nick
     * @return
     */
    @Override
    public ChatMessage buildUserEnterMessage(long uid, String nick, String avatar, int gender) {
        ChatMessage message = new ChatMessage();
        message.text = "进入了房间";
        message.uid = uid;
        message.nickname = nick;
        message.avatar = avatar;
        message.gender = gender;
        // Type 101 is shared with buildManagerMessage; only the fixed text differs.
        message.type = 101;
        return message;
    }

    /**
     * 新增的成为房间管理提示
     * @param uid
     * @param nick
     * @param avatar
     * @param gender
     * @return
     */
    @Override
    public ChatMessage buildManagerMessage(long uid, String nick, String avatar, int gender) {
        ChatMessage message = new ChatMessage();
        message.text = "已成为房间管理";
        message.uid = uid;
        message.nickname = nick;
        message.avatar = avatar;
        message.gender = gender;
        message.type = 101;
        return message;
    }

    /**
     * 构建上麦消息
     *
     * @param uid
     * @param nick
     * @return
     */
    @Override
    public ChatMessage buildConnectMessage(long uid, String nick, int connectFlag) {
        ChatMessage message = new ChatMessage();
        message.uid = uid;
        message.nickname = nick;
        message.type = 102;
        // connectFlag 1 gives the joined text; any other value gives the disconnected text.
        if (connectFlag == 1) {
            message.text = "已加入连麦";
        } else {
            message.text = "已断开连麦";
        }
        return message;
    }



    /**
     * 构建上下麦区分第三方id的消息
     *
     * @param uid
     * @param nick
     * @param thirdId
     * @return
     */
    @Override
    public ChatMessage buildManagerSeatMessage(long uid, String nick, long thirdId, String avatar, int flag) {
        ChatMessage message = new ChatMessage();
        message.fromUid = uid;
        message.fromNick = nick;
        message.toUid = thirdId;
        message.toNick = avatar;
        message.type = 103;
        // flag 1 gives the seat-on text; any other value gives the seat-off text.
        if (flag == 1) {
            message.text = "抱上座";
        } else {
            message.text = "抱下座";
        }
        return message;
    }


    @Override
    public ChatMessage buildFlowerMessage(long uid, String nick, long thirdId, String avatar) {
        ChatMessage message = new ChatMessage();
        message.fromUid = uid;
        message.fromNick = nick;
        message.toUid = thirdId;
        message.toNick = avatar;
        // Type 107 uses the same from/to field layout as the seat message.
        message.type = 107;
        message.text = "送了一朵花花";
        return message;
    }

    /**
     * 构建提示消息
     *
     * @param nick
     * @return
     */
    @Override
    public ChatMessage buildNoticeMessage(String nick) {
        ChatMessage message = new ChatMessage();
        message.text = nick;
        message.type = PublicChatDelegate.TYPE_NOTICE;
        return message;
    }

    @Override
    public ChatMessage buildAnonymousNickMessage(String anonymousNick) {
        ChatMessage message = new ChatMessage();
        message.nickname = anonymousNick;
        message.text = "送你一个昵称: ";
        // The text ends with a colon and a space, and the nickname field carries the assigned
        // name.
        message.type = 108;
        return message;
    }

    @Override
    public ChatMessage buildImageMessage(long uid, String name, String imagePath) {
        ChatMessage message = new ChatMessage();
        message.uid = uid;
        message.nickname = name;
        // The placeholder text keeps appendMessage from dropping the image message, which has no
        // body text of its own.
        message.text = "[图片]";
        message.imageUrl = imagePath;
        message.type = PublicChatDelegate.TYPE_IMAGE;
        return message;
    }

    @MessageBinding
    public void giftBroadcastInfo(GiftBroadcastMessage giftBroadcastEvent) {
        // The gift is converted to a GiftBroadcastInfo, built as a type-104 message and queued.
        // Conversion and building run outside appendMessage's try block.
        appendMessage(buildGiftMessage(GiftConverter.toGiftBroadcastInfo(giftBroadcastEvent.getBroadcastInfo())));
    }



    //多人
    @MessageBinding
    public void multiGiftBroadcastInfo(MultiGiftBroadcastMessage multiGiftBroadcastEvent) {
        appendMessage(buildGiftMessage(GiftConverter.toGiftBroadcastInfo(multiGiftBroadcastEvent.getMultiBroadcastInfo())));
    }


    /**
     * 订阅上下麦事件并且写公屏流程
     * @param ownerUid
     */
    @Override
    public void subscribeUpDownSeatChange(long ownerUid) {
        KLog.info(TAG, "onJoinChannelSuccess roomId = " + ownerUid);
        // Seat updates are observed on the io scheduler and handled on the main thread. Only
        // action 3 from someone other than the logged-in user produces an enter message.
        Disposable disposable = SeatManager.INSTANCE.observeSeatChange(ownerUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((RoomManager.SeatUpdate t) -> {
            // 只有动作3且不是自己时才写进房消息
            if (t.action == 3) {
                if (!AuthService.isUserLoggedIn() || t.uid != AuthService.getLoginUid()) {
                    appendMessage(buildUserEnterMessage(t.uid, t.nick, t.avatar, t.gender));
                }
            }
        });
        // Relies on init having created mCompositeDisposable before calling this method; release
        // or the next init disposes the subscription.
        mCompositeDisposable.add(disposable);
    }

    /**
     * 订阅管理员变更事件并且写公屏流程
     * @param ownerUid
     */
    @Override
    public void registerManagerUseCase(long ownerUid) {

        // Reuses the instance that init created; one is created here only if none exists.
        if (mRoleChangeUseCase==null) {
            mRoleChangeUseCase = new RoleChangeUseCase();
        }
        mRoleChangeUseCase.execute(new DefaultObserver<RoleChangeInfo>() {

            @Override
            public void onNext(RoleChangeInfo roleChangeInfo) {
                // Null events and events for another room, where the owner uid does not match, are
                // ignored.
                if (roleChangeInfo == null || roleChangeInfo.getChatRoom().getOwnerUid() != ownerUid) {
                    return;
                }
                if (roleChangeInfo.getType() == RoleChangeInfo.ChangeType.ADD) {
                    KLog.info(TAG, "registerManagerUseCase uid:%s is set to manager", roleChangeInfo.getFellowUid());
                    if (roleChangeInfo.getFellowUid() == AuthService.getLoginUid()) {
                        ToastUtil.show("你已被设为管理员");
                    }
                    // User info is fetched on the io thread. On success the manager message is
                    // appended on the main thread; a failure is only logged.
                    Disposable disposable = AudioUserCenterApi.ApiProvider2.INSTANCE.getInstance().reqUserInfo(roleChangeInfo.getFellowUid())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((LoginService.AudioUserInfo info) -> { appendManagerMessage(roleChangeInfo, info); },
                                    e -> { handleSendError(e); });
                    mCompositeDisposable.add(disposable);
                } else if (roleChangeInfo.getType() == RoleChangeInfo.ChangeType.REMOVE) {
                    if (roleChangeInfo.getFellowUid() == AuthService.getLoginUid()) {
                        ToastUtil.show("你已经被撤销管理员");
                    }
                }
            }

            private void appendManagerMessage(RoleChangeInfo roleChangeInfo, LoginService.AudioUserInfo userInfo ) throws Exception {
                if (userInfo != null) {
                    KLog.info(TAG, "registerManagerUseCase nick:%s is set to manager", userInfo.getSzNickName());
                    ChatMessage message = PublicChatApi.PublicChatApiProvider.getInstance().buildManagerMessage(
                            roleChangeInfo.getFellowUid(), userInfo.getSzNickName(), userInfo.getSzAvatar(), userInfo.getNGender());
                    PublicChatApi.PublicChatApiProvider.getInstance().appendMessage(message);
                }
            }

            private void handleSendError(Throwable e) throws Exception {
                KLog.exception(TAG, "registerManagerUseCase reqUserInfo exception: ", e);
            }


            @Override
            public void onError(Throwable e) {
                KLog.exception(TAG, "registerManagerUseCase onError: ", e);
            }

            @Override
            public void onComplete() {
            }
        }, null);
    }

    @Override
    public void sendImageMessage(final String clipPath, final long currentChannelId) {
        KLog.info(TAG,"sendImageMessage: clipPath=" + clipPath);
        // A null or empty path aborts before any upload.
        if (TextUtils.isEmpty(clipPath)) {
            return;
        }
        try {

            // Upload comes first. On success the image is shown locally and then sent to the
            // channel; on failure only a toast is shown. Exceptions thrown synchronously by the
            // upload call are caught and logged below.
            BS2Helper.INSTANCE.uploadFile(new File(clipPath), new BS2Helper.UploadCallback() {
                @Override
                public void success(@NotNull String urlPath) {

                    KLog.info(TAG, "sendImageMessage: success, url= " + urlPath);
                    // 上传成功，先加到本地
                    appendLocalPublicImageMessage(urlPath);
                    // 发送
                    Disposable disposable = PublicChatSender.sendImage(
                            currentChannelId,
                            AuthService.getUserName(),
                            urlPath).subscribe(new Consumer<PublicChatResult>() {
                        @Override
                        public void accept(PublicChatResult t) throws Exception {
                            KLog.info(TAG, "sendImageMessage: ok, result:" + t);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            KLog.error(TAG, "sendImageMessage: failed, error:" + t.getMessage());
                        }
                    });
                    mCompositeDisposable.add(disposable);
                }

                @Override
                public void fail(int error) {
                    KLog.error(TAG, "sendImageMessage: failed, clipPath=" + clipPath);
                    // Example: if ErrorCodeUtils returns a message, the toast is that message, a
                    // comma, and then the fixed failure text. With no mapped message, only the
                    // fixed text is shown.
                    final StringBuffer errorMessage = new StringBuffer();
                    String errorMsg = ErrorCodeUtils.getErrorMessage(error);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMessage.append(errorMsg);
                        errorMessage.append(",");
                    }
                    errorMessage.append("图片发送失败");
                    ToastUtil.show(errorMessage.toString());

                }
            });

        } catch (Throwable t) {
            KLog.error(TAG, "sendImageMessage: failed, throwable= " + t.getMessage());
        }
    }

    private void appendLocalPublicImageMessage(final String imagePath) {
       appendMessage(buildImageMessage(AuthService.getLoginUid(), AuthService.getUserName(), imagePath));
    }

    @Override
    public void release() {
        // Unsubscribing first stops gift broadcasts from arriving while the queues are being
        // cleared.
        Sly.INSTANCE.unSubscribe(this);
        isRun = false;
        mDeInit = true;
        isLPTiming= false;
        if (mChatCacheList != null) {
            mChatCacheList.clear();
        }
        messageLinkedList.clear();
        lowerPriorityList.clear();
        safeDispatchHandler.removeCallbacks(appendChannelMessageRunnable);
        if (mHandler != null) {
            // Passing null removes every pending callback on mHandler, including ParseRunnable and
            // the low-priority timer.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRoleChangeUseCase!=null){
            mRoleChangeUseCase.dispose();
        }

       DisposableUtils.dispose(mCompositeDisposable);

    }

    @Override
    public void init(long ownerUid) {
        // Gift broadcasts can arrive once this subscription is made.
        Sly.INSTANCE.subscribe(this);
        mDeInit = false;
        if (mRoleChangeUseCase!=null){
            mRoleChangeUseCase.dispose();
        }
        mRoleChangeUseCase= new RoleChangeUseCase();
        // The previous room's subscriptions are disposed, and a fresh container is created before
        // the two subscribe helpers add to it.
        DisposableUtils.dispose(mCompositeDisposable);

        mCompositeDisposable = new CompositeDisposable();
        subscribeUpDownSeatChange(ownerUid);
        registerManagerUseCase(ownerUid);
        isRun = false;
        // Each init starts with a new, empty cache; the old queue is not reused.
        mChatCacheList = new ConcurrentLinkedQueue();
    }


}
