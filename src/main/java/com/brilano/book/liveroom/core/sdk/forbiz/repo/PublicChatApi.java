/*
 * Declares the public chat contract for a live channel. init, subscribeUpDownSeatChange and
 * registerManagerUseCase take the channel id. The build methods create ChatMessage entries for
 * speech, entries, gifts, flowers, images, seat changes, kicks, management actions and notices.
 * The returned subject is a PublishSubject despite the getter's name, so it does not replay: a
 * late subscriber sees nothing until the next emission and can read getCurrentChatCacheList for
 * the present queue. Per its doc, each emission is the full queue, not a delta.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.repo;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.ConcurrentLinkedQueue;

public interface PublicChatApi {

    public static class PublicChatApiProvider {
        public static PublicChatApi getInstance() {
            // Always the same enum instance, so every caller shares its state.
            return PublicChatRepository.INSTANCE;
        }
    }

    void init(long channelId);

    /**
     * 订阅聊天列表的变化，返回的是全量的列表
     */
    PublishSubject<ConcurrentLinkedQueue<ChatMessage>> getChannelMessageBehaviorSubject();

    /**
     * 上下麦变化订阅
     */
    void subscribeUpDownSeatChange(long channelId);

    /**
     * 获取当前内存里面的聊天列表
     */
    ConcurrentLinkedQueue<ChatMessage> getCurrentChatCacheList();

    /**
     * 构建一条公聊文案消息
     */
    ChatMessage buildSpeakMessage(long uid, String nickName, String content);

    /**
     * 构建一条回复匿名xx 的消息
     */
    ChatMessage buildAnonymousNickMessage(String anonymousNickName);

    /**
     * 构建一条公聊文案消息
     */
    ChatMessage buildSpeakMessageWithPortrait(long uid, String nickName, int sex, String url, String content);

    /**
     * 进场消息
     */
    ChatMessage buildUserEnterMessage(long uid, String nickName, String sex, int type);

    /**
     * 构建挨踢踢出通知
     */
    ChatMessage buildConnectMessage(long targetId, String targetNickName, int type);

    /**
     * 构建进场风控的提示
     */
    void buildEnterWarnTipMessage(String message);


    /**
     * 构建上下麦通知
     */

    ChatMessage buildManagerSeatMessage(long adminId, String adminNick, long targetId, String targetNick, int type);

    /**
     * 构建房间管理通知操作
     */

    ChatMessage buildManagerMessage(long adminId, String adminNick, String targetNick, int type);

    /**
     * 构建礼物消息
     */
    ChatMessage buildGiftMessage(GiftBroadcastInfo giftInfo);


    /**
     * 构建小花送达消息
     */
    ChatMessage buildFlowerMessage(long senderId, String senderNick, long targetUid, String targetNick);

    /**
     * 构建图片消息
     */
    ChatMessage buildImageMessage(long senderId, String senderNick, String imageUrl);

    void appendMessage(ChatMessage chatMessage);

    void sendImageMessage(String imagePath, long channelId);

    void registerManagerUseCase(long channelId);

    ChatMessage buildNoticeMessage(String noticeMsg);

    void release();

}
