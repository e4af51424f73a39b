/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.chatroom;

import com.syroren.im.model.completion.Completion;
import com.syroren.im.model.completion.CompletionArg;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Chat rooms: create, join and leave, members, roles, kicks, mutes and basic information. */
public interface ChatRoomService {
    enum EKickInfo {
        Time, Reason
    }

    void createChatRoom(ChatRoomInfo info, CompletionArg<ChatRoom> completion);

    void dismissChatRoom(ChatRoom room, Completion completion);

    void join(ChatRoom room, Map<String, String> joinProps, Challenges.JoiningCompletion completion);

    void leave(ChatRoom room, Completion completion);

    void fetchBasicInfo(ChatRoom room, CompletionArg<ChatRoomInfo> completion);

    void changeBasicInfo(ChatRoom room, Map<ChatRoomInfo.BasicInfoType, String> props, Completion completion);

    void fetchRoleMembers(ChatRoom room, boolean online, CompletionArg<Map<String, List<User>>> completion);

    void addRole(ChatRoom room, User fellow, String role, Completion completion);

    void removeRole(ChatRoom room, User fellow, String role, Completion completion);

    void kick(ChatRoom room, User fellow, Map<EKickInfo, String> info, Completion completion);

    void muteMember(ChatRoom room, User fellow, String reason, Completion completion);

    void unmuteMember(ChatRoom room, User fellow, String reason, Completion completion);

    void isMuted(ChatRoom room, User fellow, CompletionArg<Boolean> completion);

    void fetchMutedUsers(ChatRoom room, CompletionArg<Set<User>> completion);

    void addListener(ChatRoomListener listener);

    void addMemberListener(MemberListener listener);

    interface ChatRoomListener {
        void onBasicInfoChanged(ChatRoom room, Map<ChatRoomInfo.BasicInfoType, String> info);

        void onChatRoomDismissed(ChatRoom room, User operator);
    }

    interface MemberListener {
        void onMemberJoined(ChatRoom room, List<User> fellows);

        void onMemberLeaved(ChatRoom room, List<User> fellows);

        void onMemberCountChanged(ChatRoom room, int count);

        void onRoleAdded(ChatRoom room, String role, User admin, User fellow);

        void onRoleRemoved(ChatRoom room, String role, User admin, User fellow);

        void onMemberKicked(ChatRoom room, User admin, List<User> fellows, String reason);

        void onMemberMuted(ChatRoom room, User operator, Set<User> fellows, String reason);

        void onMemberUnmuted(ChatRoom room, User operator, Set<User> fellows, String reason);
    }
}
