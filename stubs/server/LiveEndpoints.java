/*
 * Part of the stand-in for the app's own servers (see AppServer): the voice-room services that the
 * app reaches through the maker's service channel (room info, seats, the wait-mic queue, online
 * users and visitors, black list, templates, invitations, notices). The channel's stand-in
 * (com.yy.platform.baseservice.YYServiceCore) sends each request to /yyp/rpc as
 * serverName + functionName + a protobuf-nano body, and fetches broadcasts and unicasts from
 * /yyp/events. The rooms start from data/live/rooms.json; every answer is computed from their state.
 */
package server;

import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.protocol.yyp.bean.nano.RoomPushRoomPush;
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue;
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter;
import com.brilano.book.protocol.yyp.bean.nano.Roominfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.nano.MessageNano;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

final class LiveEndpoints {
    /** Broadcast groups of a room: production and test types, group id = room id. */
    static final long[] GROUP_TYPES = {2147483690L, 2147483691L};
    static final int SEAT_UP = 1, SEAT_DOWN = 2, SEAT_LOCK = 3, SEAT_BAN_MIC = 4, SEAT_MIC_OFF = 5;
    static final int USER_PULL_DOWN = 1, USER_SET_MANAGER = 2, USER_CANCEL_MANAGER = 3;
    static final int QUEUE_JOIN = 1, QUEUE_LEAVE = 2, QUEUE_TOP = 3;
    static final int ROLE_USER = 0, ROLE_OWNER = 1, ROLE_MANAGER = 2;

    interface Rpc {
        MessageNano handle(byte[] body) throws Exception;
    }

    static final class User {
        long uid;
        String nickname = "";
        String avatar = "";
        int gender;
    }

    static final class Seat {
        long uid;
        int lock;
        int micBan;
        int micOff;
    }

    static final class Room {
        long roomId;
        String title = "";
        String notice = "";
        String cover = "";
        long mouldId;
        final List<Seat> seats = new ArrayList<>();
        final Set<Long> managers = new LinkedHashSet<>();
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> visitors = new LinkedHashSet<>();
        final Set<Long> black = new LinkedHashSet<>();
        final List<Long> queue = new ArrayList<>();
        final Map<Long, Long> queueTimes = new HashMap<>();
        final List<String> activities = new ArrayList<>();
        /** Invitations to a seat: invited uid -> seat index. */
        final Map<Long, Integer> invitations = new HashMap<>();
        final Set<Long> muted = new LinkedHashSet<>();
        /** Kicked users: uid -> the time until which they may not come back. */
        final Map<Long, Long> kickedUntil = new HashMap<>();
        String description = "";
        String appExtra = "";
        /** The owner's calls to the room's fans: the day of the last one and how many that day. */
        String fansCallDay = "";
        int fansCalls;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Rpc> rpcs = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> chatEvents = new ArrayList<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    /** Names this server in its event answers: one started anew (on the same address too) counts its events from 0. */
    private final String name = UUID.randomUUID().toString();
    private JsonObject voiceHome;

    private LiveEndpoints() {
    }

    /** Each server's room services, for the events other areas send to a room (RevenueEndpoints). */
    private static final Map<AppServer, LiveEndpoints> BY_SERVER = new WeakHashMap<>();

    /** An event to the room's groups: serverName/functionName and the data as given. */
    static void broadcast(AppServer s, long roomId, String server, String function, byte[] data) {
        LiveEndpoints live = BY_SERVER.get(s);
        synchronized (live) {
            for (long groupType : GROUP_TYPES) {
                JsonObject event = new JsonObject();
                event.addProperty("serverName", server);
                event.addProperty("functionName", function);
                event.addProperty("data", Base64.getEncoder().encodeToString(data));
                event.addProperty("groupType", groupType);
                event.addProperty("groupId", roomId);
                live.events.add(event);
            }
        }
    }

    static void register(AppServer s) {
        LiveEndpoints live = new LiveEndpoints();
        BY_SERVER.put(s, live);
        live.load();
        live.registerRpcs();
        // The revenue service's functions (turnover_cn_im[_test]) are answered by RevenueEndpoints.
        s.route("/yyp/rpc", r -> r.param("serverName", "").startsWith("turnover")
                ? s.handler("/yyp/rpc/turnover").handle(r) : live.rpc(r));
        s.route("/yyp/events", live::events);
        live.registerChatRooms(s);
        live.registerVoiceHome(s);
        live.registerSearch(s);
        live.registerAudioPrograms(s);
    }

    private void load() {
        JsonObject data = Data.json("live/rooms.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            User user = AppServer.GSON.fromJson(e, User.class);
            users.put(user.uid, user);
        }
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            Room room = new Room();
            room.roomId = o.get("roomId").getAsLong();
            room.title = o.get("title").getAsString();
            room.notice = o.get("notice").getAsString();
            room.cover = o.get("cover").getAsString();
            room.mouldId = o.get("mouldId").getAsLong();
            for (JsonElement uid : o.getAsJsonArray("seats")) {
                Seat seat = new Seat();
                seat.uid = uid.getAsLong();
                room.seats.add(seat);
            }
            o.getAsJsonArray("managers").forEach(uid -> room.managers.add(uid.getAsLong()));
            o.getAsJsonArray("activities").forEach(url -> room.activities.add(url.getAsString()));
            rooms.put(room.roomId, room);
        }
        data.getAsJsonArray("sensitiveWords").forEach(word -> sensitiveWords.add(word.getAsString()));
        voiceHome = data.getAsJsonObject("voiceHome");
    }

    // ---- the voice home: aggregate pages and modules of rooms ("voiceHome" in rooms.json) ----

    /**
     * The voice home's pages (by id) and its rooms' auto refresh (PUT /module, szAction
     * audio_refresh); the bookstore's pages and modules go on to the handlers routed before.
     */
    private void registerVoiceHome(AppServer s) {
        AppServer.Handler bookPages = s.handler("/aggregatepage/pagination");
        AppServer.Handler bookModules = s.handler("/module");
        s.route("/aggregatepage/info", r -> voicePage(r, r.intParam("nPageId", 0), 0, Integer.MAX_VALUE));
        s.route("/aggregatepage/pagination", r -> voiceItem("pages", "nPageId", r.intParam("nPageId", 0)) != null
                ? voicePage(r, r.intParam("nPageId", 0), r.intParam("nIndex", 0), r.intParam("nPageSize", 10))
                : bookPages.handle(r));
        s.route("/module", r -> "audio_refresh".equals(r.param("szAction"))
                ? voiceModule(r, r.intParam("nModuleId", 0)) : bookModules.handle(r));
        s.route("/roominfo/batchRoomOnlineCount", this::roomRecords);
    }

    /** The rooms of szRoomIds (a comma list) that are there, as the watch records show them. */
    private synchronized Object roomRecords(AppServer.Request r) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (String id : r.param("szRoomIds", "").split(",")) {
            Room room = id.trim().matches("\\d+") ? rooms.get(Long.parseLong(id.trim())) : null;
            if (room != null) {
                User owner = users.get(room.roomId);
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("nChannelID", room.roomId);
                record.put("nOwnerUid", room.roomId);
                record.put("szRoomTitle", room.title);
                record.put("szAvatar", owner != null ? owner.avatar : "");
                record.put("nOnlineNum", room.members.size() + room.visitors.size());
                records.add(record);
            }
        }
        return records;
    }

    private JsonObject voiceItem(String list, String idKey, int id) {
        for (JsonElement e : voiceHome.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static <T> List<T> slice(List<T> all, int from, int size) {
        int start = Math.max(0, Math.min(from, all.size()));
        return new ArrayList<>(all.subList(start, (int) Math.min(all.size(), (long) start + Math.max(0, size))));
    }

    private static JsonObject fields(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key));
            }
        }
        return out;
    }

    /** The rooms of a mould (-1: all), the most listened to first, as the room lists show them. */
    private synchronized List<Map<String, Object>> roomList(AppServer.Request r, long mouldId) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (mouldId < 0 || room.mouldId == mouldId) {
                list.add(room);
            }
        }
        list.sort((a, b) -> a.members.size() + a.visitors.size() != b.members.size() + b.visitors.size()
                ? (b.members.size() + b.visitors.size()) - (a.members.size() + a.visitors.size())
                : Long.compare(a.roomId, b.roomId));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room room : list) {
            User owner = users.get(room.roomId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("nChannelID", room.roomId);
            row.put("nOwner", room.roomId);
            row.put("szAvatar", owner != null ? owner.avatar : "");
            row.put("szTitle", room.title);
            row.put("szRoomNotice", room.notice);
            row.put("nNeedPwd", room.appExtra.contains("\"hasPwd\":true") ? 1 : 0);
            row.put("nOnlineNum", room.members.size() + room.visitors.size());
            out.add(row);
        }
        return out;
    }

    /** AggregatePageInfo of a voice page: modules (type 2), a page group (3) or rooms (4), from index on. */
    private Object voicePage(AppServer.Request r, int pageId, int index, int size) {
        JsonObject page = voiceItem("pages", "nPageId", pageId);
        if (page == null) {
            throw new AppServer.Failure(1, "no such page: " + pageId);
        }
        int type = page.get("nPageType").getAsInt();
        Map<String, Object> detail = new LinkedHashMap<>();
        if (type == 2) {
            List<String> modules = new ArrayList<>();
            page.getAsJsonArray("aryModule").forEach(id -> modules.add(AppServer.GSON.toJson(voiceModule(r, id.getAsInt()))));
            detail.put("nModuleNum", modules.size());
            detail.put("aryModule", slice(modules, index, size));
        } else if (type == 3) {
            List<Map<String, Object>> pages = new ArrayList<>();
            for (JsonElement id : page.getAsJsonArray("aryPage")) {
                pages.add(Map.of("nPageId", id.getAsInt(), "nSort", pages.size(),
                        "szPageName", voiceItem("pages", "nPageId", id.getAsInt()).get("szPageName").getAsString()));
            }
            detail.put("nPageNum", pages.size());
            detail.put("aryPage", pages);
        } else {
            List<Map<String, Object>> shown = slice(roomList(r, page.get("nMouldId").getAsLong()), index, size);
            detail.put("nShowNum", shown.size());
            detail.put("arySource", List.of(Map.of("nSourceId", pageId, "szName", page.get("szPageName").getAsString(), "aryRoom", shown)));
        }
        return Map.of("objBaseInfo", fields(page, "nPageId", "szPageName", "nPageType"), "szPageInfo", AppServer.GSON.toJson(detail));
    }

    /** ModuleInfo of a voice module: banners (type 1), icons (4) or its nShowNum rooms of a mould (6). */
    private Map<String, Object> voiceModule(AppServer.Request r, int moduleId) {
        JsonObject module = voiceItem("modules", "nModuleId", moduleId);
        if (module == null) {
            throw new AppServer.Failure(1, "no such module: " + moduleId);
        }
        int type = module.get("nModuleType").getAsInt();
        String list = type == 1 ? "aryBanner" : type == 4 ? "aryIcon" : "aryRoom";
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("nSourceId", moduleId);
        if (type == 6) {
            source.put(list, slice(roomList(r, module.get("nMouldId").getAsLong()), 0, module.get("nShowNum").getAsInt()));
        } else {
            List<JsonObject> pictures = new ArrayList<>();
            String idKey = type == 1 ? "nBannerId" : "nIconId";
            for (JsonElement e : module.getAsJsonArray(list)) {
                JsonObject picture = e.getAsJsonObject().deepCopy();
                picture.addProperty("szAddr", "http://" + r.headers.getOrDefault("host", "127.0.0.1")
                        + "/reading/cover/" + idKey + picture.get(idKey) + ".png");
                pictures.add(picture);
            }
            source.put(list, pictures);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("nModuleTemplate", module.has("nModuleTemplate") ? module.get("nModuleTemplate").getAsInt() : 0);
        body.put("arySource", List.of(source));
        return Map.of("objBaseInfo", fields(module, "nModuleId", "szModuleName", "nModuleType", "nShowNum"),
                "szModuleInfo", AppServer.GSON.toJson(body));
    }

    // ---- the owner's audio programs (live/programs.json): pages of programs, the white list of users
    // who may play them, and each program's file ----

    private void registerAudioPrograms(AppServer s) {
        JsonObject data = Data.json("live/programs.json").getAsJsonObject();
        List<String> names = new ArrayList<>();
        data.getAsJsonArray("programs").forEach(name -> names.add(name.getAsString()));
        Set<Long> whiteList = new LinkedHashSet<>();
        data.getAsJsonArray("whiteList").forEach(uid -> whiteList.add(uid.getAsLong()));
        s.route("/audio/playrecord", r -> {
            int size = Math.max(1, r.intParam("nPageSize", 20));
            int from = (Math.max(1, r.intParam("nPageIndex", 1)) - 1) * size;
            List<Map<String, Object>> files = new ArrayList<>();
            for (int i = from; i < Math.min(names.size(), from + size); i++) {
                files.add(Map.of("szFileName", names.get(i), "szFileURL",
                        "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/audio/program/" + (i + 1) + ".mp3"));
            }
            return Map.of("aryFile", files, "nFileCount", names.size());
        });
        s.route("/audio/playrecord/whitelist", r -> Map.of("nInWhiteList",
                whiteList.contains(Long.parseLong(r.headers.getOrDefault("x-yybook-request-uid", "0"))) ? 1 : 0));
        s.prefix("/audio/program/", r -> new AppServer.Raw(
                ("ID3 program " + r.path.substring("/audio/program/".length())).getBytes(StandardCharsets.UTF_8), "audio/mpeg"));
    }

    // ---- room search: the rooms' titles are the hot words, a title or a room id finds a room ----

    private void registerSearch(AppServer s) {
        s.route("/audio_search/defaultKey", r -> words(r.intParam("nOffset", 0), r.intParam("nLimit", 1)));
        s.route("/audio_search/getHotList", r -> {
            int offset = r.intParam("nOffset", 0);
            List<Map<String, Object>> page = words(offset, r.intParam("nLimit", 10));
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("szAppData", offset + page.size() < rooms.size() ? String.valueOf(offset + page.size()) : "");
            rsp.put("recom", page);
            return rsp;
        });
        s.route("/audio_search/getRoom", this::searchRooms);
    }

    /** The titles of the most listened rooms, from offset on, as search words. */
    private synchronized List<Map<String, Object>> words(int offset, int limit) {
        List<Map<String, Object>> words = new ArrayList<>();
        for (Map<String, Object> room : slice(roomList(null, -1), offset, limit)) {
            Map<String, Object> word = new LinkedHashMap<>();
            word.put("szWord", room.get("szTitle"));
            word.put("szAddress", "");
            word.put("nIsHot", words.isEmpty() && offset == 0 ? 1 : 0);
            word.put("nType", 0);
            word.put("szHotIcon", "");
            words.add(word);
        }
        return words;
    }

    /** The rooms whose title holds szSearchKey (any case) or whose id it is. */
    private synchronized Object searchRooms(AppServer.Request r) {
        String key = r.param("szSearchKey", "").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (!key.isEmpty() && (room.title.toLowerCase().contains(key) || String.valueOf(room.roomId).equals(key))) {
                User owner = users.get(room.roomId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("nBID", room.roomId);
                item.put("nChannelID", room.roomId);
                item.put("szTitle", room.title);
                item.put("szAvatarURL", owner != null ? owner.avatar : "");
                item.put("nOnlineNum", room.members.size() + room.visitors.size());
                item.put("nRoomTime", 0);
                item.put("nOwnerUid", room.roomId);
                found.add(item);
            }
        }
        return found;
    }

    // ---- transport ----

    private synchronized Object rpc(AppServer.Request request) throws Exception {
        String key = request.param("serverName") + "/" + request.param("functionName");
        Rpc rpc = rpcs.get(key);
        if (rpc == null) {
            throw new AppServer.Failure(404, "no such service function: " + key);
        }
        byte[] body = Base64.getDecoder().decode(request.param("data", ""));
        Map<String, String> answer = new HashMap<>();
        answer.put("data", Base64.getEncoder().encodeToString(MessageNano.toByteArray(rpc.handle(body))));
        return answer;
    }

    /** The events after since (-1: none, only the number of the last one). */
    private synchronized Object events(AppServer.Request request) {
        long since = request.longParam("since", -1);
        long uid = request.longParam("uid", 0);
        List<JsonObject> after = new ArrayList<>();
        if (since >= 0) {
            for (int i = (int) since; i < events.size(); i++) {
                JsonObject event = events.get(i);
                if (uid == 0 || !event.has("toUid") || event.get("toUid").getAsLong() == uid) {
                    after.add(event);
                }
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("last", events.size());
        answer.put("events", after);
        answer.put("server", name);
        return answer;
    }

    private void broadcast(long roomId, String server, String function, MessageNano message) {
        for (long groupType : GROUP_TYPES) {
            JsonObject event = event(server, function, message);
            event.addProperty("groupType", groupType);
            event.addProperty("groupId", roomId);
            events.add(event);
        }
    }

    private void unicast(long toUid, String server, String function, MessageNano message) {
        JsonObject event = event(server, function, message);
        event.addProperty("toUid", toUid);
        events.add(event);
    }

    private JsonObject event(String server, String function, MessageNano message) {
        JsonObject event = new JsonObject();
        event.addProperty("serverName", server);
        event.addProperty("functionName", function);
        event.addProperty("data", Base64.getEncoder().encodeToString(MessageNano.toByteArray(message)));
        return event;
    }

    @SuppressWarnings("unchecked")
    private <T extends MessageNano> void on(String server, String function, T request, Handler<T> handler) {
        rpcs.put(server + "/" + function, body -> handler.handle(MessageNano.mergeFrom((T) request.getClass().newInstance(), body)));
    }

    interface Handler<T> {
        MessageNano handle(T request) throws Exception;
    }

    // ---- the services ----

    private void registerRpcs() {
        String info = "chaseread_roominfo", manager = "chaseread_roommanager", queue = "chaseread_room_queue",
                visitor = "chaseread_roomvisitor_enter";
        on(info, "GetRoomInfo", new Roominfo.GetRoomInfoReq(), r -> {
            Roominfo.GetRoomInfoRsp rsp = new Roominfo.GetRoomInfoRsp();
            Room room = rooms.get(r.roomId);
            if (room == null) {
                rsp.result = 1;
                rsp.msg = "no such room";
            } else {
                rsp.roomInfo = roomInfo(room);
            }
            return rsp;
        });
        on(info, "GetRoomOnlineNum", new Roominfo.GetRoomOnlineNumReq(), r -> {
            Roominfo.GetRoomOnlineNumRsp rsp = new Roominfo.GetRoomOnlineNumRsp();
            Room room = room(r.roomId);
            rsp.onlineNum = room.members.size() + room.visitors.size();
            return rsp;
        });
        on(info, "GetRoomOnlineUserList", new Roominfo.GetRoomOnlineUserListReq(), r -> onlineUsers(room(r.roomId), r.page, r.pageSize));
        on(info, "GetActivityH5Req", new Roominfo.GetActivityH5Req(), r -> {
            Roominfo.GetActivityH5Rsp rsp = new Roominfo.GetActivityH5Rsp();
            List<Roominfo.ActivityH5Info> infos = new ArrayList<>();
            for (String url : room(r.roomId).activities) {
                Roominfo.ActivityH5Info item = new Roominfo.ActivityH5Info();
                item.url = url;
                infos.add(item);
            }
            rsp.infos = infos.toArray(new Roominfo.ActivityH5Info[0]);
            return rsp;
        });
        on(info, "BatchGetUserCurrentChannel", new Roominfo.BatchGetUserCurrentChannelReq(), r -> {
            Roominfo.BatchGetUserCurrentChannelRsp rsp = new Roominfo.BatchGetUserCurrentChannelRsp();
            for (Room room : rooms.values()) {
                if (room.members.contains(r.uid)) {
                    rsp.roomId = room.roomId;
                }
            }
            return rsp;
        });
        on(manager, "GetRoomMould", new RoomManager.GetRoomMouldReq(), r -> {
            RoomManager.GetRoomMouldRsp rsp = new RoomManager.GetRoomMouldRsp();
            Room room = rooms.get(r.roomId);
            if (room != null) {
                rsp.title = room.title;
                rsp.notice = room.notice;
                rsp.cover = room.cover;
                rsp.mouldId = room.mouldId;
            }
            rsp.moulds = new RoomManager.RoomMould[]{mould(0, "entertainment"), mould(1, "listen-book")};
            return rsp;
        });
        on(manager, "ModifyRoomInfo", new RoomManager.ModifyRoomInfoReq(), r -> {
            Room room = rooms.computeIfAbsent(r.roomId, id -> newRoom(id));
            Map<String, String> edits = r.info == null ? new HashMap<>() : r.info;
            room.title = edits.getOrDefault("Name", room.title);
            room.notice = edits.getOrDefault("Bulletin", room.notice);
            room.cover = edits.getOrDefault("Cover", room.cover);
            room.mouldId = Long.parseLong(edits.getOrDefault("RoomMouldID", String.valueOf(room.mouldId)));
            roomChanged(room);
            return new RoomManager.ModifyRoomInfoRsp();
        });
        on(manager, "IsRoomExist", new RoomManager.IsRoomExistReq(), r -> {
            RoomManager.IsRoomExistResp rsp = new RoomManager.IsRoomExistResp();
            rsp.exist = rooms.containsKey(r.roomId);
            return rsp;
        });
        on(manager, "GetAuthToken", new RoomManager.GetAuthTokenReq(), r -> {
            RoomManager.GetAuthTokenResp rsp = new RoomManager.GetAuthTokenResp();
            room(r.roomId);
            rsp.token = Base64.getEncoder().encodeToString((r.roomId + ":" + r.uid).getBytes());
            return rsp;
        });
        on("chaseread_roompush", "RoomNoticeFans", new RoomPushRoomPush.PushMessage(), r -> {
            // Fans may be called twice a day; past that the answer says none are left (-1).
            Room room = room(r.msgId);
            String today = LocalDate.now().toString();
            int used = today.equals(room.fansCallDay) ? room.fansCalls : 0;
            room.fansCallDay = today;
            room.fansCalls = used + 1;
            RoomPushRoomPush.PushInfo rsp = new RoomPushRoomPush.PushInfo();
            rsp.remainTimes = used < 2 ? 1 - used : -1;
            return rsp;
        });
        on(manager, "SeatManager", new RoomManager.SeatManagerRequest(), this::manageSeat);
        on(manager, "UserManager", new RoomManager.ManageSeatRequest(), this::manageUser);
        on(manager, "DoRoomBlackAction", new RoomManager.DoRoomBlackActionReq(), r -> {
            Room room = room(r.roomId);
            if (r.type == 1) {
                room.black.add(r.toUid);
                room.members.remove(r.toUid);
                leaveSeat(room, r.toUid);
                room.queue.remove(r.toUid);
                RoomManager.ManagerNotice notice = new RoomManager.ManagerNotice();
                notice.type = 5;
                notice.uid = r.toUid;
                notice.roomId = r.roomId;
                unicast(r.toUid, manager, "ManagerNotice", notice);
                roomChanged(room);
            } else {
                room.black.remove(r.toUid);
            }
            return new RoomManager.DoRoomBlackActionRsp();
        });
        on(manager, "GetRoomBlack", new RoomManager.GetRoomBlackReq(), r -> {
            RoomManager.GetRoomBlackRsp rsp = new RoomManager.GetRoomBlackRsp();
            List<RoomManager.UserInfo> list = new ArrayList<>();
            for (long uid : room(r.roomId).black) {
                User user = user(uid);
                RoomManager.UserInfo item = new RoomManager.UserInfo();
                item.uid = uid;
                item.nickName = user.nickname;
                item.avatar = user.avatar;
                item.gender = user.gender;
                list.add(item);
            }
            rsp.users = list.toArray(new RoomManager.UserInfo[0]);
            return rsp;
        });
        on(manager, "DoUniversalReq", new RoomManager.DoUniversalReq(), this::universal);
        on(manager, "DoBroadcastReq", new RoomManager.DoBroadcastReq(), r -> {
            RoomManager.ClientBroadcastNotice notice = new RoomManager.ClientBroadcastNotice();
            notice.roomId = r.roomId;
            notice.data = r.data;
            broadcast(room(r.roomId).roomId, manager, "ClientBroadcast", notice);
            return new RoomManager.DoBroadcastRsp();
        });
        on("chaseread_pinguser", "PingUserRly", new RoomManager.PingUserRly(), r -> r);
        on(queue, "QueryQueue", new RoomQueue.QueryQueueRequest(), r -> {
            RoomQueue.QueryQueueResponse rsp = new RoomQueue.QueryQueueResponse();
            Room room = room(r.roomId);
            List<RoomQueue.QueueUser> list = new ArrayList<>();
            for (long uid : room.queue) {
                User user = user(uid);
                RoomQueue.QueueUser item = new RoomQueue.QueueUser();
                item.uid = uid;
                item.nickname = user.nickname;
                item.avatar = user.avatar;
                item.gender = user.gender;
                item.joinTime = room.queueTimes.get(uid);
                list.add(item);
            }
            rsp.users = list.toArray(new RoomQueue.QueueUser[0]);
            return rsp;
        });
        on(queue, "OperateQueue", new RoomQueue.OperateQueueRequest(), this::operateQueue);
        on(queue, "IsUserInQueue", new RoomQueue.IsUserInQueueRequest(), r -> {
            RoomQueue.IsUserInQueueResponse rsp = new RoomQueue.IsUserInQueueResponse();
            rsp.inQueue = room(r.roomId).queue.contains(r.uid);
            return rsp;
        });
        on(queue, "Ping", new RoomQueue.PingRequest(), r -> {
            RoomQueue.PingResponse rsp = new RoomQueue.PingResponse();
            if (!room(r.roomId).queue.contains(r.uid)) {
                rsp.result = 1;
                rsp.msg = "not in the queue";
            }
            return rsp;
        });
        on(visitor, "SetVisitorEnterRoom", new RoomVisitorEnter.SetVisitorEnterRoomReq(), r -> {
            Room room = room(r.roomId);
            room.visitors.add(r.visitorId);
            visitorsChanged(room);
            return new RoomVisitorEnter.SetVisitorEnterRoomRsp();
        });
        on(visitor, "SetVisitorQuitRoom", new RoomVisitorEnter.SetVisitorQuitRoomReq(), r -> {
            Room room = room(r.roomId);
            room.visitors.remove(r.visitorId);
            visitorsChanged(room);
            return new RoomVisitorEnter.SetVisitorQuitRoomRsp();
        });
        on(visitor, "GetVisitorCount", new RoomVisitorEnter.GetVisitorCountReq(), r -> {
            RoomVisitorEnter.GetVisitorCountRsp rsp = new RoomVisitorEnter.GetVisitorCountRsp();
            rsp.count = room(r.roomId).visitors.size();
            return rsp;
        });
    }

    /** Takes, leaves, locks a seat, bans its mic or turns one's own mic off; every change is broadcast. */
    private MessageNano manageSeat(RoomManager.SeatManagerRequest r) {
        RoomManager.SeatManagerResponse rsp = new RoomManager.SeatManagerResponse();
        Room room = room(r.roomId);
        if (r.seatIndex < 0 || r.seatIndex >= room.seats.size()) {
            return fail(rsp, 4, "no such seat");
        }
        Seat seat = room.seats.get(r.seatIndex);
        long operator = r.operatorUid != 0 ? r.operatorUid : r.uid;
        switch (r.action) {
            case SEAT_UP:
                if (room.black.contains(r.uid)) {
                    return fail(rsp, 5, "in the room's black list");
                }
                if (seat.uid != 0 && seat.uid != r.uid) {
                    return fail(rsp, 1, "the seat is taken");
                }
                if (seat.lock == 1) {
                    return fail(rsp, 2, "the seat is locked");
                }
                if (r.seatIndex == 0 && r.uid != room.roomId) {
                    return fail(rsp, 5, "the owner's seat");
                }
                leaveSeat(room, r.uid);
                seat.uid = r.uid;
                room.queue.remove(r.uid);
                break;
            case SEAT_DOWN:
                if (seat.uid != r.uid || r.uid == 0) {
                    return fail(rsp, 3, "not on this seat");
                }
                if (operator != r.uid && role(room, operator) == ROLE_USER) {
                    return fail(rsp, 5, "no permission");
                }
                seat.uid = 0;
                seat.micOff = 0;
                break;
            case SEAT_LOCK:
            case SEAT_BAN_MIC:
                if (role(room, operator) == ROLE_USER) {
                    return fail(rsp, 5, "no permission");
                }
                if (r.action == SEAT_LOCK) {
                    seat.lock = r.flag;
                } else {
                    seat.micBan = r.flag;
                }
                break;
            case SEAT_MIC_OFF:
                if (seat.uid != r.uid) {
                    return fail(rsp, 3, "not on this seat");
                }
                seat.micOff = r.flag;
                break;
            default:
                return fail(rsp, 6, "unknown action " + r.action);
        }
        RoomManager.SeatUpdate update = new RoomManager.SeatUpdate();
        update.roomId = room.roomId;
        update.action = r.action;
        update.uid = r.uid;
        update.seatIndex = r.seatIndex;
        User user = user(r.uid);
        update.nick = user.nickname;
        update.avatar = user.avatar;
        update.gender = user.gender;
        broadcast(room.roomId, "chaseread_roommanager", "PublicScreenNotice", update);
        roomChanged(room);
        return rsp;
    }

    /** An owner's or manager's act on a user: pull down from a seat, set or cancel a manager. */
    private MessageNano manageUser(RoomManager.ManageSeatRequest r) {
        RoomManager.ManageSeatResponse rsp = new RoomManager.ManageSeatResponse();
        Room room = room(r.roomId);
        int role = role(room, r.operatorUid);
        switch (r.action) {
            case USER_PULL_DOWN:
                if (role == ROLE_USER) {
                    return fail(rsp, 5, "no permission");
                }
                if (!leaveSeat(room, r.uid)) {
                    return fail(rsp, 3, "not on a seat");
                }
                break;
            case USER_SET_MANAGER:
            case USER_CANCEL_MANAGER:
                if (role != ROLE_OWNER) {
                    return fail(rsp, 5, "only the owner");
                }
                if (r.action == USER_SET_MANAGER) {
                    room.managers.add(r.uid);
                } else {
                    room.managers.remove(r.uid);
                }
                break;
            default:
                return fail(rsp, 6, "unknown action " + r.action);
        }
        roomChanged(room);
        return rsp;
    }

    /** type 1: an owner or manager invites targetUid to seatIndex; type 2: the invited user answers. */
    private MessageNano universal(RoomManager.DoUniversalReq r) {
        RoomManager.DoUniversalRsp rsp = new RoomManager.DoUniversalRsp();
        Room room = room(r.roomId);
        if (r.type == 1 || r.opType == 1) {
            if (role(room, r.operatorUid) == ROLE_USER) {
                rsp.code = 5;
                rsp.message = "no permission";
                return rsp;
            }
            room.invitations.put(r.targetUid, r.seatIndex);
            RoomManager.ManagerNotice notice = new RoomManager.ManagerNotice();
            notice.type = 3;
            notice.content = "邀请你上座聊天，是否立即上座？";
            notice.uid = r.targetUid;
            notice.roomId = r.roomId;
            notice.operatorUid = r.operatorUid;
            notice.seatIndex = r.seatIndex;
            notice.extra = String.valueOf(r.seatIndex);
            unicast(r.targetUid, "chaseread_roommanager", "ManagerNotice", notice);
        } else if (r.type == 2) {
            Integer seatIndex = room.invitations.remove(r.uid);
            if (seatIndex == null) {
                rsp.code = 3;
                rsp.message = "no invitation";
                return rsp;
            }
            boolean accept = r.operateData != null && "1".equals(r.operateData.get("isAccept"));
            if (accept) {
                RoomManager.SeatManagerRequest up = new RoomManager.SeatManagerRequest();
                up.roomId = r.roomId;
                up.uid = r.uid;
                up.seatIndex = seatIndex;
                up.action = SEAT_UP;
                RoomManager.SeatManagerResponse seated = (RoomManager.SeatManagerResponse) manageSeat(up);
                rsp.code = seated.result;
                rsp.message = seated.msg;
            }
        }
        return rsp;
    }

    private MessageNano operateQueue(RoomQueue.OperateQueueRequest r) {
        RoomQueue.OperateQueueResponse rsp = new RoomQueue.OperateQueueResponse();
        Room room = room(r.roomId);
        switch (r.op) {
            case QUEUE_JOIN:
                if (seatOf(room, r.uid) >= 0) {
                    rsp.result = 1;
                    rsp.msg = "already on a seat";
                    return rsp;
                }
                if (!room.queue.contains(r.uid)) {
                    room.queue.add(r.uid);
                    room.queueTimes.put(r.uid, System.currentTimeMillis());
                }
                break;
            case QUEUE_LEAVE:
                room.queue.remove(r.uid);
                break;
            case QUEUE_TOP:
                if (role(room, r.operatorUid) == ROLE_USER || !room.queue.remove(r.uid)) {
                    rsp.result = 5;
                    rsp.msg = "can't move this user up";
                    return rsp;
                }
                room.queue.add(0, r.uid);
                break;
            default:
                rsp.result = 6;
                rsp.msg = "unknown op " + r.op;
        }
        return rsp;
    }

    // ---- chat rooms (the Hummer SDK's stand-in, com.syroren.im, calls /hummer/<call>) ----

    interface ChatCall {
        Object handle(Room room, long uid, AppServer.Request request);
    }

    private void chat(AppServer s, String name, ChatCall call) {
        s.route("/hummer/" + name, request -> {
            synchronized (this) {
                long uid = request.longParam("uid", 0);
                return call.handle(room(request.longParam("roomId", 0)), uid, request);
            }
        });
    }

    private void registerChatRooms(AppServer s) {
        s.route("/hummer/create", request -> {
            synchronized (this) {
                long uid = request.longParam("uid", 0);
                String name = request.param("name", "");
                for (String word : sensitiveWords) {
                    if (name.contains(word)) {
                        throw new AppServer.Failure(10004, "sensitive words in the name");
                    }
                }
                if (uid == 0) {
                    throw new AppServer.Failure(10001, "sign in to open a room");
                }
                Room room = rooms.computeIfAbsent(uid, this::newRoom);
                room.title = name;
                return room.roomId;
            }
        });
        s.route("/hummer/events", this::chatEvents);
        chat(s, "dismiss", (room, uid, r) -> {
            if (role(room, uid) != ROLE_OWNER) {
                throw new AppServer.Failure(10003, "only the owner");
            }
            rooms.remove(room.roomId);
            chatEvent(room, "dismissed", uid, new ArrayList<>(), "");
            return true;
        });
        chat(s, "join", (room, uid, r) -> {
            if (room.black.contains(uid)) {
                throw new AppServer.Failure(10006, "in the room's black list");
            }
            if (room.kickedUntil.getOrDefault(uid, 0L) > System.currentTimeMillis()) {
                throw new AppServer.Failure(10005, "kicked out a short while ago");
            }
            if (uid != 0 && room.members.add(uid)) {
                chatEvent(room, "joined", 0, List.of(uid), "");
                memberCount(room);
            }
            return true;
        });
        chat(s, "leave", (room, uid, r) -> {
            if (room.members.remove(uid)) {
                leaveSeat(room, uid);
                room.queue.remove(uid);
                chatEvent(room, "left", 0, List.of(uid), "");
                memberCount(room);
                roomChanged(room);
            }
            return true;
        });
        chat(s, "info", (room, uid, r) -> basicInfo(room));
        chat(s, "change", (room, uid, r) -> {
            if (role(room, uid) == ROLE_USER) {
                throw new AppServer.Failure(10003, "no permission");
            }
            room.title = r.param("Name", room.title);
            room.description = r.param("Description", room.description);
            room.notice = r.params.getOrDefault("Bulletin", room.notice);
            room.appExtra = r.params.getOrDefault("AppExtra", room.appExtra);
            JsonObject event = chatEvent(room, "basic", uid, new ArrayList<>(), "");
            event.add("info", AppServer.GSON.toJsonTree(basicInfo(room)));
            roomChanged(room);
            return true;
        });
        chat(s, "roles", (room, uid, r) -> {
            boolean online = Boolean.parseBoolean(r.param("online", "false"));
            Map<String, List<Long>> roles = new HashMap<>();
            roles.put("owner", List.of(room.roomId));
            List<Long> managers = new ArrayList<>();
            for (long manager : room.managers) {
                if (!online || room.members.contains(manager)) {
                    managers.add(manager);
                }
            }
            roles.put("manager", managers);
            return roles;
        });
        chat(s, "addRole", (room, uid, r) -> role(room, uid, r, true));
        chat(s, "removeRole", (room, uid, r) -> role(room, uid, r, false));
        chat(s, "kick", (room, uid, r) -> {
            long fellow = r.longParam("fellow", 0);
            if (role(room, uid) == ROLE_USER || role(room, fellow) == ROLE_OWNER) {
                throw new AppServer.Failure(10003, "no permission");
            }
            room.kickedUntil.put(fellow, System.currentTimeMillis() + r.longParam("time", 0) * 1000);
            room.members.remove(fellow);
            leaveSeat(room, fellow);
            room.queue.remove(fellow);
            chatEvent(room, "kicked", uid, List.of(fellow), r.param("reason", ""));
            memberCount(room);
            roomChanged(room);
            return true;
        });
        chat(s, "mute", (room, uid, r) -> mute(room, uid, r, true));
        chat(s, "unmute", (room, uid, r) -> mute(room, uid, r, false));
        chat(s, "muted", (room, uid, r) -> new ArrayList<>(room.muted));
        chat(s, "send", (room, uid, r) -> {
            if (!room.members.contains(uid)) {
                throw new AppServer.Failure(10007, "not in the room");
            }
            if (room.muted.contains(uid)) {
                throw new AppServer.Failure(10008, "muted in this room");
            }
            JsonObject event = chatEvent(room, "message", uid, new ArrayList<>(), "");
            event.addProperty("uid", uid);
            event.addProperty("uuid", r.param("uuid", ""));
            event.addProperty("contentType", r.intParam("contentType", 0));
            event.addProperty("content", r.param("content", ""));
            event.addProperty("appExtra", r.param("appExtra", ""));
            event.addProperty("time", System.currentTimeMillis());
            return true;
        });
    }

    private Object role(Room room, long uid, AppServer.Request r, boolean add) {
        long fellow = r.longParam("fellow", 0);
        if (role(room, uid) != ROLE_OWNER || !"manager".equals(r.param("role"))) {
            throw new AppServer.Failure(10003, "only the owner sets managers");
        }
        boolean changed = add ? room.managers.add(fellow) : room.managers.remove(fellow);
        if (changed) {
            chatEvent(room, add ? "roleAdded" : "roleRemoved", uid, List.of(fellow), "manager");
            roomChanged(room);
        }
        return true;
    }

    private Object mute(Room room, long uid, AppServer.Request r, boolean mute) {
        long fellow = r.longParam("fellow", 0);
        if (role(room, uid) == ROLE_USER || role(room, fellow) == ROLE_OWNER) {
            throw new AppServer.Failure(10003, "no permission");
        }
        if (mute ? room.muted.add(fellow) : room.muted.remove(fellow)) {
            chatEvent(room, mute ? "muted" : "unmuted", uid, List.of(fellow), r.param("reason", ""));
        }
        return true;
    }

    private Map<String, String> basicInfo(Room room) {
        Map<String, String> info = new HashMap<>();
        info.put("Name", room.title);
        info.put("Description", room.description);
        info.put("Bulletin", room.notice);
        info.put("AppExtra", room.appExtra);
        return info;
    }

    private void memberCount(Room room) {
        chatEvent(room, "count", 0, new ArrayList<>(), "").addProperty("count", room.members.size());
    }

    private JsonObject chatEvent(Room room, String type, long operator, List<Long> fellows, String text) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("roomId", room.roomId);
        event.addProperty("operator", operator);
        event.add("fellows", AppServer.GSON.toJsonTree(fellows));
        event.addProperty("text", text);
        chatEvents.add(event);
        return event;
    }

    /** The chat-room events after since (-1: none) of the rooms asked for. */
    private synchronized Object chatEvents(AppServer.Request request) {
        long since = request.longParam("since", -1);
        Set<Long> wanted = new LinkedHashSet<>();
        for (String id : request.param("rooms", "").split(",")) {
            if (!id.isEmpty()) {
                wanted.add(Long.parseLong(id));
            }
        }
        List<JsonObject> after = new ArrayList<>();
        for (int i = (int) since; since >= 0 && i < chatEvents.size(); i++) {
            if (wanted.contains(chatEvents.get(i).get("roomId").getAsLong())) {
                after.add(chatEvents.get(i));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("last", chatEvents.size());
        answer.put("events", after);
        answer.put("server", name);
        return answer;
    }

    // ---- helpers ----

    private Roominfo.RoomInfo roomInfo(Room room) {
        Roominfo.RoomInfo info = new Roominfo.RoomInfo();
        info.roomId = room.roomId;
        info.roomTitle = room.title;
        info.ownerUid = room.roomId;
        info.roomAvatar = user(room.roomId).avatar;
        List<Roominfo.RoomInfoUser> seats = new ArrayList<>();
        for (int i = 0; i < room.seats.size(); i++) {
            Seat seat = room.seats.get(i);
            Roominfo.RoomInfoUser item = new Roominfo.RoomInfoUser();
            item.seatIndex = i;
            item.uid = seat.uid;
            item.audioUid = seat.uid;
            item.lockStatus = seat.lock;
            item.micBanStatus = seat.micBan;
            item.micOffStatus = seat.micOff;
            if (seat.uid != 0) {
                User user = user(seat.uid);
                item.nickname = user.nickname;
                item.avatar = user.avatar;
                item.gender = user.gender;
                item.role = role(room, seat.uid);
            }
            seats.add(item);
        }
        info.siteInfo = seats.toArray(new Roominfo.RoomInfoUser[0]);
        return info;
    }

    /** Members in the order they joined, a page at a time (page from 1). */
    private Roominfo.GetRoomOnlineUserListRsp onlineUsers(Room room, int page, int pageSize) {
        Roominfo.GetRoomOnlineUserListRsp rsp = new Roominfo.GetRoomOnlineUserListRsp();
        List<Long> members = new ArrayList<>(room.members);
        int size = pageSize > 0 ? pageSize : 30;
        int from = Math.max(page - 1, 0) * size;
        List<Roominfo.RoomUser> list = new ArrayList<>();
        for (int i = from; i < Math.min(from + size, members.size()); i++) {
            long uid = members.get(i);
            User user = user(uid);
            Roominfo.RoomUser item = new Roominfo.RoomUser();
            item.uid = uid;
            item.nickName = user.nickname;
            item.avatar = user.avatar;
            item.gender = user.gender;
            item.role = role(room, uid);
            item.seatStatus = seatOf(room, uid) >= 0 ? 1 : 0;
            list.add(item);
        }
        rsp.userList = list.toArray(new Roominfo.RoomUser[0]);
        rsp.total = members.size();
        return rsp;
    }

    private void roomChanged(Room room) {
        RoomManager.RoomLatestInfoNotice notice = new RoomManager.RoomLatestInfoNotice();
        notice.roomId = room.roomId;
        notice.roomInfo = roomInfo(room);
        broadcast(room.roomId, "chaseread_roommanager", "RoomLatestInfoNotice", notice);
    }

    private void visitorsChanged(Room room) {
        RoomVisitorEnter.VisitorEnterNotice notice = new RoomVisitorEnter.VisitorEnterNotice();
        notice.roomId = room.roomId;
        notice.onlineNum = room.visitors.size();
        broadcast(room.roomId, "chaseread_roomvisitor_enter", "VisitorOnlineNumNotice", notice);
    }

    private static <T extends MessageNano> T fail(T rsp, int code, String msg) {
        if (rsp instanceof RoomManager.SeatManagerResponse) {
            ((RoomManager.SeatManagerResponse) rsp).result = code;
            ((RoomManager.SeatManagerResponse) rsp).msg = msg;
        } else if (rsp instanceof RoomManager.ManageSeatResponse) {
            ((RoomManager.ManageSeatResponse) rsp).result = code;
            ((RoomManager.ManageSeatResponse) rsp).msg = msg;
        }
        return rsp;
    }

    private boolean leaveSeat(Room room, long uid) {
        int index = seatOf(room, uid);
        if (index < 0) {
            return false;
        }
        room.seats.get(index).uid = 0;
        room.seats.get(index).micOff = 0;
        return true;
    }

    private static int seatOf(Room room, long uid) {
        for (int i = 0; uid != 0 && i < room.seats.size(); i++) {
            if (room.seats.get(i).uid == uid) {
                return i;
            }
        }
        return -1;
    }

    static int role(Room room, long uid) {
        if (uid != 0 && uid == room.roomId) {
            return ROLE_OWNER;
        }
        return room.managers.contains(uid) ? ROLE_MANAGER : ROLE_USER;
    }

    private Room room(long roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new AppServer.Failure(1, "no such room: " + roomId);
        }
        return room;
    }

    private Room newRoom(long roomId) {
        Room room = new Room();
        room.roomId = roomId;
        for (int i = 0; i < 9; i++) {
            room.seats.add(new Seat());
        }
        room.seats.get(0).uid = roomId;
        return room;
    }

    private User user(long uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User();
            user.uid = uid;
            user.nickname = "user" + uid;
        }
        return user;
    }

    private static RoomManager.RoomMould mould(long id, String name) {
        RoomManager.RoomMould mould = new RoomManager.RoomMould();
        mould.mouldId = id;
        mould.name = name;
        return mould;
    }
}
