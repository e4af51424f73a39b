/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: the chat-room
 * service, each call answered by the replacement server through HummerLink.
 */
package com.syroren.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syroren.im.chatroom.Challenges;
import com.syroren.im.chatroom.ChatRoomInfo;
import com.syroren.im.chatroom.ChatRoomService;
import com.syroren.im.model.completion.Completion;
import com.syroren.im.model.completion.CompletionArg;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatRoomServiceImpl implements ChatRoomService {
    private final HummerLink link;
    private final List<ChatRoomListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MemberListener> memberListeners = new CopyOnWriteArrayList<>();

    ChatRoomServiceImpl(HummerLink link) {
        this.link = link;
    }

    private Map<String, Object> params(ChatRoom room) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", HMR.myUid());
        if (room != null) {
            params.put("roomId", room.getId());
        }
        return params;
    }

    private void call(String name, Map<String, Object> params, Completion completion) {
        link.call(name, params, data -> completion.dispatchSuccess(), completion::dispatchFailure);
    }

    @Override
    public void createChatRoom(ChatRoomInfo info, CompletionArg<ChatRoom> completion) {
        Map<String, Object> params = params(null);
        params.put("name", info.getName());
        link.call("create", params, data -> completion.dispatchSuccess(new ChatRoom(data.getAsLong())), completion::dispatchFailure);
    }

    @Override
    public void dismissChatRoom(ChatRoom room, Completion completion) {
        call("dismiss", params(room), completion);
    }

    /**
     * In this stub joinProps is ignored: only uid and roomId go to the server. In the SDK, join
     * carries these properties with the request.
     */
    @Override
    public void join(ChatRoom room, Map<String, String> joinProps, Challenges.JoiningCompletion completion) {
        link.call("join", params(room), data -> {
            link.entered(room.getId());
            completion.onSucceed();
        }, completion::onFailure);
    }

    @Override
    public void leave(ChatRoom room, Completion completion) {
        link.call("leave", params(room), data -> {
            link.left(room.getId());
            completion.dispatchSuccess();
        }, completion::dispatchFailure);
    }

    @Override
    public void fetchBasicInfo(ChatRoom room, CompletionArg<ChatRoomInfo> completion) {
        link.call("info", params(room), data -> {
            Map<ChatRoomInfo.BasicInfoType, String> info = basicInfo(data.getAsJsonObject());
            completion.dispatchSuccess(new ChatRoomInfo(info.get(ChatRoomInfo.BasicInfoType.Name),
                    info.get(ChatRoomInfo.BasicInfoType.Description), info.get(ChatRoomInfo.BasicInfoType.Bulletin),
                    info.get(ChatRoomInfo.BasicInfoType.AppExtra)));
        }, completion::dispatchFailure);
    }

    @Override
    public void changeBasicInfo(ChatRoom room, Map<ChatRoomInfo.BasicInfoType, String> props, Completion completion) {
        Map<String, Object> params = params(room);
        props.forEach((type, value) -> params.put(type.name(), value == null ? "" : value));
        call("change", params, completion);
    }

    @Override
    public void fetchRoleMembers(ChatRoom room, boolean online, CompletionArg<Map<String, List<User>>> completion) {
        Map<String, Object> params = params(room);
        params.put("online", online);
        link.call("roles", params, data -> {
            Map<String, List<User>> roles = new HashMap<>();
            for (Map.Entry<String, JsonElement> role : data.getAsJsonObject().entrySet()) {
                roles.put(role.getKey(), users(role.getValue()));
            }
            completion.dispatchSuccess(roles);
        }, completion::dispatchFailure);
    }

    @Override
    public void addRole(ChatRoom room, User fellow, String role, Completion completion) {
        role("addRole", room, fellow, role, completion);
    }

    @Override
    public void removeRole(ChatRoom room, User fellow, String role, Completion completion) {
        role("removeRole", room, fellow, role, completion);
    }

    private void role(String name, ChatRoom room, User fellow, String role, Completion completion) {
        fellowCall(name, room, fellow, "role", role, completion);
    }

    /** A call about one member of the room: fellow, with one more parameter. */
    private void fellowCall(String name, ChatRoom room, User fellow, String key, String value, Completion completion) {
        Map<String, Object> params = params(room);
        params.put("fellow", fellow.getId());
        params.put(key, value == null ? "" : value);
        call(name, params, completion);
    }

    @Override
    public void kick(ChatRoom room, User fellow, Map<EKickInfo, String> info, Completion completion) {
        Map<String, Object> params = params(room);
        params.put("fellow", fellow.getId());
        params.put("time", info.getOrDefault(EKickInfo.Time, "0"));
        params.put("reason", info.getOrDefault(EKickInfo.Reason, ""));
        call("kick", params, completion);
    }

    @Override
    public void muteMember(ChatRoom room, User fellow, String reason, Completion completion) {
        mute("mute", room, fellow, reason, completion);
    }

    @Override
    public void unmuteMember(ChatRoom room, User fellow, String reason, Completion completion) {
        mute("unmute", room, fellow, reason, completion);
    }

    private void mute(String name, ChatRoom room, User fellow, String reason, Completion completion) {
        fellowCall(name, room, fellow, "reason", reason, completion);
    }

    @Override
    public void isMuted(ChatRoom room, User fellow, CompletionArg<Boolean> completion) {
        link.call("muted", params(room), data -> completion.dispatchSuccess(users(data).contains(fellow)), completion::dispatchFailure);
    }

    @Override
    public void fetchMutedUsers(ChatRoom room, CompletionArg<Set<User>> completion) {
        link.call("muted", params(room), data -> completion.dispatchSuccess(new LinkedHashSet<>(users(data))), completion::dispatchFailure);
    }

    @Override
    public void addListener(ChatRoomListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addMemberListener(MemberListener listener) {
        memberListeners.add(listener);
    }

    /** Hands an event of a room one is in to the listeners. */
    void onEvent(JsonObject event) {
        ChatRoom room = new ChatRoom(event.get("roomId").getAsLong());
        String type = event.get("type").getAsString();
        User operator = new User(event.has("operator") ? event.get("operator").getAsLong() : 0);
        List<User> fellows = event.has("fellows") ? users(event.get("fellows")) : new ArrayList<>();
        String text = event.has("text") ? event.get("text").getAsString() : "";
        for (MemberListener listener : memberListeners) {
            switch (type) {
                case "joined":
                    listener.onMemberJoined(room, fellows);
                    break;
                case "left":
                    listener.onMemberLeaved(room, fellows);
                    break;
                case "count":
                    listener.onMemberCountChanged(room, event.get("count").getAsInt());
                    break;
                case "roleAdded":
                    listener.onRoleAdded(room, text, operator, fellows.get(0));
                    break;
                case "roleRemoved":
                    listener.onRoleRemoved(room, text, operator, fellows.get(0));
                    break;
                case "kicked":
                    listener.onMemberKicked(room, operator, fellows, text);
                    break;
                case "muted":
                    listener.onMemberMuted(room, operator, new LinkedHashSet<>(fellows), text);
                    break;
                case "unmuted":
                    listener.onMemberUnmuted(room, operator, new LinkedHashSet<>(fellows), text);
                    break;
                default:
                    break;
            }
        }
        if ("kicked".equals(type) && fellows.contains(new User(HMR.myUid())) || "dismissed".equals(type)) {
            link.left(room.getId());
        }
        for (ChatRoomListener listener : listeners) {
            if ("basic".equals(type)) {
                listener.onBasicInfoChanged(room, basicInfo(event.getAsJsonObject("info")));
            } else if ("dismissed".equals(type)) {
                listener.onChatRoomDismissed(room, operator);
            }
        }
    }

    /** The basic information as the server names it: each type's name. */
    private static Map<ChatRoomInfo.BasicInfoType, String> basicInfo(JsonObject json) {
        Map<ChatRoomInfo.BasicInfoType, String> info = new EnumMap<>(ChatRoomInfo.BasicInfoType.class);
        for (ChatRoomInfo.BasicInfoType type : ChatRoomInfo.BasicInfoType.values()) {
            if (json.has(type.name())) {
                info.put(type, json.get(type.name()).getAsString());
            }
        }
        return info;
    }

    private static List<User> users(JsonElement uids) {
        List<User> users = new ArrayList<>();
        for (JsonElement uid : uids.getAsJsonArray()) {
            users.add(new User(uid.getAsLong()));
        }
        return users;
    }
}
