/*
 * Part of the stand-in for the app's own servers (see AppServer): IMNet's relation, user-info and report
 * endpoints, and the relay of the IM SDK stand-in's one-to-one messages (/hummer/im/*): who follows whom
 * (data/im/relations.json, then the follows and blocks made while it runs), the users of the voice
 * rooms' data (data/live/rooms.json), each user's inbox of messages and blacklist.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class ImEndpoints {
    private static final int FOLLOW_LIMIT = 1000;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Set<List<Long>> follows = new LinkedHashSet<>();
    private final Set<List<Long>> blocks = new LinkedHashSet<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private static final AtomicLong SERVERS = new AtomicLong();
    /** Where this server's inbox counts start. */
    private final long base = SERVERS.incrementAndGet() << 32;
    final List<String> reports = new ArrayList<>();

    private ImEndpoints() {
        for (JsonElement user : Data.json("live/rooms.json").getAsJsonObject().getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("uid").getAsLong(), user.getAsJsonObject());
        }
        JsonObject relations = Data.json("im/relations.json").getAsJsonObject();
        pairs(relations.getAsJsonArray("follows"), follows);
        pairs(relations.getAsJsonArray("blacklist"), blocks);
    }

    private static void pairs(Iterable<JsonElement> from, Set<List<Long>> into) {
        for (JsonElement pair : from) {
            into.add(List.of(pair.getAsJsonArray().get(0).getAsLong(), pair.getAsJsonArray().get(1).getAsLong()));
        }
    }

    static void register(AppServer s) {
        ImEndpoints im = new ImEndpoints();
        s.route("/audio/user/login", r -> im.loginInfo(r.headers.containsKey("x-yybook-request-uid")
                ? Long.parseLong(r.headers.get("x-yybook-request-uid")) : 0));
        s.route("/audio/follow/followlist", r -> im.relationList(r, "follow"));
        s.route("/audio/follow/fanslist", r -> im.relationList(r, "fans"));
        s.route("/audio/follow/friendlist", r -> im.relationList(r, "friend"));
        s.route("/audio/follow/report", im::follow);
        s.route("/audio/userinfo/batch", im::userInfo);
        s.route("/audio/report", r -> im.report(r.body));
        s.route("/imreport", r -> im.report(r.param("report", "")));
        s.route("/hummer/im/send", im::send);
        s.route("/hummer/im/inbox", im::inbox);
        s.route("/hummer/im/blacklist", r -> im.blacklist(r.longParam("uid", 0)));
        s.route("/hummer/im/block", r -> im.block(r, true));
        s.route("/hummer/im/unblock", r -> im.block(r, false));
    }

    private List<Long> related(long uid, String kind) {
        List<Long> list = new ArrayList<>();
        for (long other : users.keySet()) {
            boolean follows = this.follows.contains(List.of(uid, other));
            boolean fan = this.follows.contains(List.of(other, uid));
            if ("follow".equals(kind) ? follows : "fans".equals(kind) ? fan : follows && fan) {
                list.add(other);
            }
        }
        return list;
    }

    private synchronized Object loginInfo(long uid) {
        JsonObject user = users.get(uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nUid", uid);
        info.put("szNickName", user == null ? String.valueOf(uid) : user.get("nickname").getAsString());
        info.put("nFollowNum", related(uid, "follow").size());
        info.put("nFriendNum", related(uid, "friend").size());
        info.put("nFanNum", related(uid, "fans").size());
        return info;
    }

    /** One page [nStart, nEnd) of a user's follows, fans or friends. */
    private synchronized Object relationList(AppServer.Request r, String kind) {
        long uid = r.longParam("nUserId", 0);
        List<Long> all = related(uid, kind);
        int start = Math.max(0, r.intParam("nStart", 0));
        int end = Math.min(all.size(), r.intParam("nEnd", all.size()));
        List<Object> page = new ArrayList<>();
        for (long other : all.subList(Math.min(start, end), end)) {
            JsonObject user = users.get(other);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("nUserId", other);
            item.put("szAvatar", user.get("avatar").getAsString());
            item.put("szNickName", user.get("nickname").getAsString());
            item.put("nSex", user.get("gender").getAsInt());
            item.put("nAge", 0);
            item.put("nChannelId", 0);
            item.put("nBid", 0);
            item.put("nFollow", follows.contains(List.of(uid, other)) ? 1 : 0);
            page.add(item);
        }
        return page;
    }

    /** nOperation 1 follows szFollowId, 2 unfollows; nFriend tells whether they now follow each other. */
    private synchronized Object follow(AppServer.Request r) {
        JsonObject op = JsonParser.parseString(r.param("follow", "{}")).getAsJsonObject();
        long uid = Long.parseLong(op.get("szId").getAsString());
        long other = Long.parseLong(op.get("szFollowId").getAsString());
        if (uid == other || !users.containsKey(other)) {
            throw new AppServer.Failure(1, "no such user to follow");
        }
        if (op.get("nOperation").getAsInt() == 1) {
            if (related(uid, "follow").size() >= FOLLOW_LIMIT) {
                throw new AppServer.Failure(105, "follow limit reached");
            }
            follows.add(List.of(uid, other));
        } else {
            follows.remove(List.of(uid, other));
        }
        return Map.of("nFriend", follows.contains(List.of(uid, other)) && follows.contains(List.of(other, uid)) ? 1 : 0);
    }

    private Object userInfo(AppServer.Request r) {
        List<Object> infos = new ArrayList<>();
        for (String uid : r.param("aryUid", "").split(",")) {
            JsonObject user = uid.isEmpty() ? null : users.get(Long.parseLong(uid.trim()));
            if (user != null) {
                infos.add(Map.of("nUid", user.get("uid").getAsLong(), "szNickName", user.get("nickname").getAsString(),
                        "szAvatar", user.get("avatar").getAsString(), "nGender", user.get("gender").getAsInt()));
            }
        }
        return Map.of("aryUserInfo", infos);
    }

    private synchronized Object report(String report) {
        if (report.isEmpty()) {
            throw new AppServer.Failure(1, "empty report");
        }
        reports.add(report);
        return reports.size();
    }

    /** A one-to-one message, kept for its receiver; refused (3001) when the receiver has blocked the sender. */
    private synchronized Object send(AppServer.Request r) {
        long from = r.longParam("uid", 0);
        long to = r.longParam("to", 0);
        if (from == 0 || to == 0) {
            throw new AppServer.Failure(1, "sign in to send");
        }
        if (blocks.contains(List.of(to, from))) {
            throw new AppServer.Failure(3001, "blocked by the receiver");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("seq", messages.size() + 1);
        message.put("to", to);
        message.put("from", from);
        message.put("fromType", r.param("fromType", ""));
        message.put("uuid", r.param("uuid", ""));
        message.put("contentType", r.intParam("contentType", 0));
        message.put("content", r.param("content", ""));
        message.put("time", System.currentTimeMillis());
        message.put("appExtra", r.param("appExtra", ""));
        messages.add(message);
        return messages.size();
    }

    /**
     * The messages for uid after the count since; counts start past those of the servers before this one in
     * the process, so a count kept from an earlier server (below this one's, or past its end) means none seen.
     */
    private synchronized Object inbox(AppServer.Request r) {
        long uid = r.longParam("uid", 0);
        long since = r.longParam("since", 0) - base;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> message : messages.subList(since < 0 || since > messages.size() ? 0 : (int) since, messages.size())) {
            if (message.get("to").equals(uid)) {
                list.add(message);
            }
        }
        return Map.of("last", base + messages.size(), "messages", list);
    }

    private synchronized Object blacklist(long uid) {
        List<Long> list = new ArrayList<>();
        for (List<Long> pair : blocks) {
            if (pair.get(0) == uid) {
                list.add(pair.get(1));
            }
        }
        return list;
    }

    private synchronized Object block(AppServer.Request r, boolean add) {
        List<Long> pair = List.of(r.longParam("uid", 0), r.longParam("fellow", 0));
        if (pair.get(0) == 0) {
            throw new AppServer.Failure(1, "sign in to block");
        }
        if (add) {
            blocks.add(pair);
        } else {
            blocks.remove(pair);
        }
        return true;
    }
}
