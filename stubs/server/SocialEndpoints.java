/*
 * Part of the stand-in for the app's own servers (see AppServer): accounts and personal data.
 * It also answers the sign-in stand-in (tv.athena.auth.api.AuthApi) under /auth: it "sends" an SMS
 * code by keeping a random one per phone (written to the log, as an SMS gateway would deliver it),
 * checks it on login and phone binding, and keeps the accounts (data/social/users.json, then new
 * phones). Users are named by the header x-yybook-request-uid.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocialEndpoints {

    static final int VERIFY_CODE_ERROR = 400011;

    static final class User {
        long uid;
        String phone;
        String nickname;
        String avatar;
        int gender;
        String signature;
        String birthday;
        boolean verified;
        boolean forceUpdate;
        /** Days of VIP left when the server starts (data); vipExpire is when it ends, in seconds (0: none). */
        int vipDaysLeft;
        long vipExpire;
        List<Map<String, Object>> album = new CopyOnWriteArrayList<>();
    }

    private static final int ALBUM_PAGE = 20;

    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    /** Feedback kept while the server runs: content, contact phone and image URLs, with the sender's uid. */
    final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private SocialEndpoints() {
        for (JsonElement e : Data.json("social/users.json").getAsJsonObject().getAsJsonArray("users")) {
            User user = AppServer.GSON.fromJson(e, User.class);
            if (user.vipDaysLeft > 0) {
                user.vipExpire = System.currentTimeMillis() / 1000 + user.vipDaysLeft * 86400L + 3600;
            }
            users.put(user.uid, user);
        }
    }

    /** The last SMS code sent to a phone (what its owner reads on the phone), or null. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    static void register(AppServer s) {
        SocialEndpoints e = new SocialEndpoints();
        s.route("/auth/sms", e::sendCode);
        s.route("/auth/login", e::login);
        s.route("/auth/bind", e::bind);
        s.route("/account/token", e::token);
        s.route("/account/mobile", r -> e.user(r).phone == null ? "" : e.user(r).phone);
        s.route("/audio/virtual_uid", r -> e.user(r).uid);
        AppServer.Handler relations = s.handler("/audio/user/login"); // the IM's follow, friend and fan counts
        s.route("/audio/userinfo/user/center", r -> e.userCenter(r, relations));
        s.route("/audio/usercenter/userinfo", e::modifyUser);
        s.route("/revenue/inroom", r -> e.verifyInfo(e.user(r)));
        s.route("/revenue/searchphone", r -> e.verifyInfo(e.user(r)));
        s.route("/usercenter/feedback", e::keepFeedback);
        s.route("/usercenter/baseinfo", r -> e.baseInfo(e.user(r)));
        s.route("/audio/usercenter/album", e::album);
        s.route("/audio/usercenter/photo", e::modifyPhoto);
        s.route("/update/force_version", r -> {
            User user = e.users.get(r.longParam("uid", 0));
            return user != null && user.forceUpdate;
        });
    }

    private Object sendCode(AppServer.Request r) {
        String phone = r.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new AppServer.Failure(400001, "invalid phone");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private void checkCode(AppServer.Request r) {
        String phone = r.param("phone", "");
        if (!r.param("code", "").equals(CODES.get(phone))) {
            throw new AppServer.Failure(VERIFY_CODE_ERROR, "wrong code");
        }
        CODES.remove(phone);
    }

    private synchronized Object login(AppServer.Request r) {
        checkCode(r);
        String phone = r.param("phone");
        User user = users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
        boolean isNew = user == null;
        if (isNew) {
            user = new User();
            user.uid = users.keySet().stream().mapToLong(Long::longValue).max().orElse(10000) + 1;
            user.phone = phone;
            user.nickname = "";
            user.avatar = "";
            users.put(user.uid, user);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("nickname", user.nickname);
        o.addProperty("avatar", user.avatar);
        o.addProperty("isNewUser", isNew);
        return o;
    }

    private synchronized Object bind(AppServer.Request r) {
        User user = users.get(r.longParam("uid", 0));
        if (user == null) {
            throw new AppServer.Failure(401, "not logged in");
        }
        checkCode(r);
        user.phone = r.param("phone");
        return null;
    }

    private Object token(AppServer.Request r) {
        return tokens.computeIfAbsent(user(r).uid, uid -> UUID.randomUUID().toString());
    }

    /** A user's profile as the user centre gives it, with their follow, friend and fan counts (nUid; a missing user is refused). */
    private Object userCenter(AppServer.Request r, AppServer.Handler relations) throws Exception {
        User user = users.get(r.longParam("nUid", 0));
        if (user == null) {
            throw new AppServer.Failure(404, "no such user");
        }
        AppServer.Request counts = new AppServer.Request("GET", "/audio/user/login", "");
        counts.headers.put("x-yybook-request-uid", String.valueOf(user.uid));
        JsonObject o = AppServer.GSON.toJsonTree(relations.handle(counts)).getAsJsonObject();
        o.addProperty("nUid", user.uid);
        o.addProperty("nBid", user.uid);
        o.addProperty("szNickName", user.nickname);
        o.addProperty("szAvatar", user.avatar);
        o.addProperty("nGender", user.gender);
        o.addProperty("szSignature", user.signature);
        o.addProperty("szBirthDay", user.birthday);
        return o;
    }

    /** Changes the requesting user's profile to the given fields. */
    private synchronized Object modifyUser(AppServer.Request r) {
        User user = user(r);
        user.nickname = r.param("szNickName", user.nickname);
        user.avatar = r.param("szAvatar", user.avatar);
        user.gender = r.intParam("nGender", user.gender);
        user.signature = r.param("szSignature", user.signature);
        user.birthday = r.param("szBirthDay", user.birthday);
        return null;
    }

    /** A page of a user's album (uid, offset), newest first, with the album's size. */
    private Object album(AppServer.Request r) {
        User user = users.get(r.longParam("uid", 0));
        if (user == null) {
            throw new AppServer.Failure(404, "no such user");
        }
        int offset = Math.max(0, r.intParam("offset", 0));
        JsonObject o = new JsonObject();
        o.add("aryAlbum", AppServer.GSON.toJsonTree(
                user.album.subList(Math.min(offset, user.album.size()), Math.min(offset + ALBUM_PAGE, user.album.size()))));
        o.addProperty("albumSize", user.album.size());
        return o;
    }

    /** Adds (type 1: url, answers the new id; shown to others once reviewed, nStatus 2) or deletes (type 2: id) a photo. */
    private synchronized Object modifyPhoto(AppServer.Request r) {
        User user = user(r);
        if (r.intParam("type", 0) == 1) {
            String id = UUID.randomUUID().toString();
            user.album.add(0, Map.of("szPhotoURL", r.param("url", ""), "nCreateTime", System.currentTimeMillis(),
                    "nStatus", 1, "id", id));
            return id;
        }
        if (!user.album.removeIf(photo -> photo.get("id").equals(r.param("id", "")))) {
            throw new AppServer.Failure(404, "no such photo");
        }
        return r.param("id");
    }

    /** Keeps a feedback (szContent required) and answers its number. */
    private Object keepFeedback(AppServer.Request r) {
        String content = r.param("szContent", "").trim();
        if (content.isEmpty()) {
            throw new AppServer.Failure(400002, "empty feedback");
        }
        feedback.add(Map.of("uid", r.headers.getOrDefault("x-yybook-request-uid", "0"), "szContent", content,
                "szPhone", r.param("szPhone", ""), "szImages", r.param("szImages", "")));
        return String.valueOf(feedback.size());
    }

    /** The personal centre's base info: whether the user is VIP now and when the VIP ends (seconds). */
    private Object baseInfo(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("nIsVIP", user.vipExpire > System.currentTimeMillis() / 1000 ? 1 : 0);
        o.addProperty("nVIPExpireTime", user.vipExpire);
        return o;
    }

    /** Whether the user has a bound phone and is certified (1 or 0). */
    private Object verifyInfo(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", user.phone == null || user.phone.isEmpty() ? 0 : 1);
        o.addProperty("phoneNum", user.phone == null ? "" : user.phone);
        o.addProperty("room", 0);
        o.addProperty("sign", 0);
        o.addProperty("verified", user.verified ? 1 : 0);
        return o;
    }

    /** The user the request's uid header names; refused when there is none. */
    User user(AppServer.Request r) {
        User user = users.get(Long.parseLong(r.headers.getOrDefault("x-yybook-request-uid", "0")));
        if (user == null) {
            throw new AppServer.Failure(401, "not logged in");
        }
        return user;
    }
}
