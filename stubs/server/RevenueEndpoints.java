/*
 * Part of the stand-in for the app's own servers (see AppServer): the gift ranks of the voice rooms'
 * users (/revenue/searchrank, /revenue/getusergift), computed from the gift records kept in
 * data/revenue/revenue.json and those sent while the server runs; and the VIP orders (/vip/pay,
 * /vip/searchpay, /vip/payerr): an order is made for the goods of that file (an Alipay order string, or
 * a WeChat pay request), signed as the app checks it, and stays unpaid, since the payment services are
 * stand-ins that never pay; and the books a user follows (/follow/report), known books only
 * (data/reading/books.json).
 * Also the revenue service of the maker's channel (turnover_cn_im[_test], reached through /yyp/rpc):
 * billing, so nothing is ever paid here: each user's balance of the gift currency (46) is kept, a gift
 * is refused when it is short, and a sent gift is recorded (it counts in the ranks, the receiver's
 * gift wall and income); answers are the revenue SDK's JSON messages (gift list, accounts, props
 * received, sends).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

/**
 * Loads the VIP goods, known books, gift records, gift list and balances from JSON once, when
 * register builds an instance and binds each route to it; loaded records get absolute times from
 * their days-ago offsets, so day and week ranks follow the clock. The rpc path decodes a base64
 * JSON request, dispatches on its cmd and wraps the answer the same way. Sends take the cost from
 * the sender's balance and append records, which the rank, count, income and received views then
 * sum. The shared maps and lists are read and changed inside synchronized methods or through them.
 */
final class RevenueEndpoints {
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** A gift given: who from, who to, how many, when (ms). */
    static final class GiftRecord {
        final long from;
        final long to;
        final long count;
        final long time;
        final int propsId;

        GiftRecord(long from, long to, long count, long time, int propsId) {
            this.from = from;
            this.to = to;
            this.count = count;
            this.time = time;
            this.propsId = propsId;
        }
    }

    final List<GiftRecord> records = new ArrayList<>();
    private final Map<String, JsonObject> vipGoods = new HashMap<>();
    /** Order id to its state as /vip/searchpay answers it: 1 unpaid, 2 paid. */
    final Map<String, Integer> orders = new LinkedHashMap<>();
    final List<Map<String, String>> payFailures = new ArrayList<>();
    private final Set<String> books = new HashSet<>();
    /** Per user (the request's uid header), the books followed. */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** The revenue service's gifts by props id, and each user's balance of the gift currency. */
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    final Map<Long, Long> balances = new HashMap<>();
    static final int CURRENCY = 46, INCOME_CURRENCY = 47, BALANCE_SHORT = -23;

    private AppServer server;

    private RevenueEndpoints() {
        long now = System.currentTimeMillis();
        JsonObject data = Data.json("revenue/revenue.json").getAsJsonObject();
        for (JsonElement goods : data.getAsJsonArray("vipGoods")) {
            vipGoods.put(goods.getAsJsonObject().get("goodsId").getAsString(), goods.getAsJsonObject());
        }
        for (JsonElement book : Data.json("reading/books.json").getAsJsonArray()) {
            books.add(book.getAsJsonObject().get("szBookId").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            records.add(new GiftRecord(r.get("from").getAsLong(), r.get("to").getAsLong(), r.get("count").getAsLong(),
                    now - r.get("daysAgo").getAsLong() * DAY_MS, r.get("propsId").getAsInt()));
        }
        for (JsonElement gift : data.getAsJsonArray("gifts")) {
            gifts.put(gift.getAsJsonObject().get("propsId").getAsInt(), gift.getAsJsonObject());
        }
        data.getAsJsonObject("balances").entrySet().forEach(e -> balances.put(Long.parseLong(e.getKey()), e.getValue().getAsLong()));
    }

    static void register(AppServer s) {
        RevenueEndpoints revenue = new RevenueEndpoints();
        revenue.server = s;
        s.route("/revenue/searchrank", r -> revenue.rank(r.longParam("uid", 0)));
        s.route("/revenue/getusergift", r -> revenue.count(r.longParam("uid", 0)));
        s.route("/vip/pay", r -> revenue.order(r.param("goodsID", ""), r.intParam("buyWay", 1)));
        s.route("/vip/searchpay", r -> revenue.orderState(r.param("orderID", "")));
        s.route("/vip/payerr", r -> revenue.payFailed(r.params));
        s.route("/yyp/rpc/turnover", revenue::rpc);
        s.route("/follow/report", r -> revenue.follow(r.headers.getOrDefault("x-yybook-request-uid", "0"),
                AppServer.GSON.fromJson(r.param("szReport", "{}"), JsonObject.class)));
    }

    private synchronized boolean follow(String uid, JsonObject report) {
        List<String> ids = new ArrayList<>();
        if (report.has("aryBookId")) {
            report.getAsJsonArray("aryBookId").forEach(id -> ids.add(id.getAsString()));
        }
        if (ids.isEmpty() || !books.containsAll(ids)) {
            throw new AppServer.Failure(404, "no such book: " + ids);
        }
        follows.computeIfAbsent(uid, u -> new HashSet<>()).addAll(ids);
        return true;
    }

    private synchronized Map<String, Object> order(String goodsId, int buyWay) throws Exception {
        JsonObject goods = vipGoods.get(goodsId);
        if (goods == null) {
            throw new AppServer.Failure(404, "no such goods: " + goodsId);
        }
        String orderId = "VIP" + (orders.size() + 1) + "-" + System.currentTimeMillis();
        orders.put(orderId, 1);
        float price = goods.get("price").getAsFloat();
        Map<String, Object> payData = new LinkedHashMap<>();
        payData.put("appId", "29");
        payData.put("appOrderId", orderId);
        payData.put("payMethod", buyWay == 2 ? "Alipay" : "WechatPay");
        payData.put("amount", price);
        payData.put("prodId", goodsId);
        payData.put("prodName", goods.get("name").getAsString());
        payData.put("payUrl", buyWay == 2 ? "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + goodsId
                : wechatPayRequest(orderId));
        String data = AppServer.GSON.toJson(payData);
        String payInfo = "appId=29&sign=" + md5("data=" + data + "&key=YOUR_PAY_SIGN_KEY")
                + "&data=" + URLEncoder.encode(data, StandardCharsets.UTF_8);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("nPrice", price);
        order.put("szName", goods.get("name").getAsString());
        order.put("szOrderID", orderId);
        order.put("szPayInfo", URLEncoder.encode(payInfo, StandardCharsets.UTF_8));
        return order;
    }

    /** WeChat's app-pay request for an order, as WechatPayService reads it, signed as WeChat signs one. */
    private static String wechatPayRequest(String orderId) throws Exception {
        Map<String, String> request = new TreeMap<>();
        request.put("appid", "wairead");
        request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.put("package", "Sign=WXPay");
        request.put("partnerid", "1900000029");
        request.put("prepayid", "wx" + orderId);
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        request.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        request.put("sign", md5(signed + "key=YOUR_WECHAT_PAY_KEY").toUpperCase());
        return AppServer.GSON.toJson(request);
    }

    private synchronized int orderState(String orderId) {
        Integer state = orders.get(orderId);
        if (state == null) {
            throw new AppServer.Failure(404, "no such order: " + orderId);
        }
        return state;
    }

    private synchronized boolean payFailed(Map<String, String> report) {
        payFailures.add(new LinkedHashMap<>(report));
        return true;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Map<String, Object> count(long uid) {
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("nUid", uid);
        count.put("nRecvGift", sums(0, false).getOrDefault(uid, 0L));
        count.put("nSendGift", sums(0, true).getOrDefault(uid, 0L));
        return count;
    }

    private Map<String, Object> rank(long uid) {
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("nUid", uid);
        long now = System.currentTimeMillis();
        long[] since = {now - now % DAY_MS, now - 7 * DAY_MS, 0};
        String[] periods = {"Day", "Week", "All"};
        for (int i = 0; i < periods.length; i++) {
            for (boolean sent : new boolean[] {false, true}) {
                Map<Long, Long> sums = sums(since[i], sent);
                String kind = sent ? "Send" : "Recv";
                long mine = sums.getOrDefault(uid, 0L);
                rank.put("n" + periods[i] + kind + "Gift", mine);
                rank.put("n" + periods[i] + kind + "Rank", mine == 0 ? 0
                        : 1 + sums.values().stream().filter(other -> other > mine).count());
            }
        }
        return rank;
    }

    /** Gifts per user since the time given, sent or received. */
    private synchronized Map<Long, Long> sums(long since, boolean sent) {
        Map<Long, Long> sums = new HashMap<>();
        for (GiftRecord record : records) {
            if (record.time >= since) {
                sums.merge(sent ? record.from : record.to, record.count, Long::sum);
            }
        }
        return sums;
    }

    // ---- the revenue service: {cmd, appId, jsonMsg} in, {cmd + 1000, appId, jsonMsg} out ----

    private synchronized Object rpc(AppServer.Request request) throws Exception {
        JsonObject in = AppServer.GSON.fromJson(new String(Base64.getDecoder().decode(request.param("data", "")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonObject msg = AppServer.GSON.fromJson(in.get("jsonMsg").getAsString(), JsonObject.class);
        int cmd = in.get("cmd").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("seq", msg.has("seq") ? msg.get("seq").getAsString() : "");
        answer.addProperty("uid", msg.has("uid") ? msg.get("uid").getAsLong() : 0);
        answer.addProperty("appId", in.get("appId").getAsInt());
        answer.addProperty("usedChannel", msg.has("usedChannel") ? msg.get("usedChannel").getAsInt() : 0);
        answer.addProperty("result", 1);
        if (cmd == 1010) {
            giftList(msg, answer);
        } else if (cmd == 1001) {
            accounts(msg.get("uid").getAsLong(), answer);
        } else if (cmd == 1006) {
            long anchor = msg.has("anchorUid") ? msg.get("anchorUid").getAsLong() : 0;
            received(anchor != 0 ? anchor : msg.get("uid").getAsLong(), answer);
        } else if (cmd == 1007 || cmd == 1009) {
            send(msg, msg.get("senderuid").getAsLong(), List.of(msg.get("recveruid").getAsLong()), answer);
            answer.addProperty("senderUid", msg.get("senderuid").getAsLong());
            answer.addProperty("recveruid", msg.get("recveruid").getAsLong());
            JsonObject gift = new JsonObject();
            for (String[] key : new String[][] {{"props_id", "propsId"}, {"props_count", "count"}, {"used_channel", "usedChannel"},
                    {"uid", "senderuid"}, {"user_nick_name", "sendernickname"}, {"recv_uid", "recveruid"},
                    {"recv_nick_name", "recvernickname"}, {"expand", "expand"}}) {
                gift.add(key[0], msg.get(key[1]));
            }
            roomBroadcast(request, msg, answer, 4042323043L, gift);
        } else if (cmd == 1042) {
            List<Long> to = new ArrayList<>();
            msg.getAsJsonArray("recverUserInfos").forEach(u -> to.add(u.getAsJsonObject().get("uid").getAsLong()));
            send(msg, msg.getAsJsonObject("senderUserInfo").get("uid").getAsLong(), to, answer);
            JsonObject gift = msg.deepCopy();
            gift.add("props_id", msg.get("propsId"));
            gift.add("props_count", msg.get("count"));
            gift.add("app_id", in.get("appId"));
            roomBroadcast(request, msg, answer, 4042393955L, gift);
        } else {
            answer.addProperty("result", 0);
            answer.addProperty("message", "unknown command " + cmd);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cmd", cmd + 1000);
        out.addProperty("appId", in.get("appId").getAsInt());
        out.addProperty("jsonMsg", answer.toString());
        return Map.of("data", Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** A gift sent in a room (sid) is told to the room's groups as the revenue service's broadcast uri. */
    private void roomBroadcast(AppServer.Request request, JsonObject msg, JsonObject answer, long uri, JsonObject gift) {
        long roomId = msg.has("sid") ? msg.get("sid").getAsLong() : 0;
        if (roomId == 0 || answer.get("result").getAsInt() != 1) {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("uri", uri);
        out.addProperty("appId", answer.get("appId").getAsInt());
        out.addProperty("jsonMsg", gift.toString());
        LiveEndpoints.broadcast(server, roomId, request.param("serverName"), request.param("functionName"),
                out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The gifts, zlib-compressed in base64; nothing when the client holds this version already. */
    private void giftList(JsonObject msg, JsonObject answer) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject gift : gifts.values()) {
            JsonObject props = new JsonObject();
            props.addProperty("propsId", gift.get("propsId").getAsInt());
            props.addProperty("name", gift.get("name").getAsString());
            props.addProperty("visible", "true");
            props.addProperty("usable", "true");
            JsonObject desc = new JsonObject();
            desc.addProperty("description", gift.get("name").getAsString());
            desc.addProperty("staticIcon", "");
            desc.addProperty("numberList", "[{\"number\":\"1\"},{\"number\":\"10\"},{\"number\":\"99\"}]");
            if (gift.has("effect")) {
                desc.addProperty("effectList", "[{\"level\":\"1\",\"large\":true,\"effectUrls\":\""
                        + gift.get("effect").getAsString() + "\"}]");
            }
            props.add("desc", desc);
            JsonObject price = new JsonObject();
            price.addProperty("currencyAmount", gift.get("price").getAsLong());
            price.addProperty("revenueAmount", gift.get("price").getAsLong());
            price.addProperty("currencyType", CURRENCY);
            JsonArray pricing = new JsonArray();
            pricing.add(price);
            props.add("pricingList", pricing);
            list.add(props);
        }
        String version = md5(list.toString());
        answer.addProperty("liveCategoryId", msg.has("liveCategoryId") ? msg.get("liveCategoryId").getAsInt() : 0);
        answer.addProperty("md5Version", version);
        boolean same = msg.has("lastMd5Hash") && version.equals(msg.get("lastMd5Hash").getAsString());
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(list.toString().getBytes(StandardCharsets.UTF_8));
        }
        answer.addProperty("compressData", same ? "" : Base64.getEncoder().encodeToString(zipped.toByteArray()));
    }

    /** The user's balance of the gift currency and income (the worth of the gifts received). */
    private void accounts(long uid, JsonObject answer) {
        long income = 0;
        for (GiftRecord record : records) {
            JsonObject gift = gifts.get(record.propsId);
            income += record.to == uid && gift != null ? gift.get("price").getAsLong() * record.count : 0;
        }
        JsonArray accounts = new JsonArray();
        for (long[] account : new long[][] {{CURRENCY, balances.getOrDefault(uid, 0L)}, {INCOME_CURRENCY, income}}) {
            JsonObject a = new JsonObject();
            a.addProperty("currencyType", account[0]);
            a.addProperty("amount", account[1]);
            accounts.add(a);
        }
        answer.add("accountList", accounts);
    }

    /** The props a user received, summed per gift. */
    private void received(long uid, JsonObject answer) {
        Map<Integer, Long> counts = new LinkedHashMap<>();
        for (GiftRecord record : records) {
            if (record.to == uid && gifts.containsKey(record.propsId)) {
                counts.merge(record.propsId, record.count, Long::sum);
            }
        }
        JsonArray list = new JsonArray();
        counts.forEach((propsId, count) -> {
            JsonObject props = new JsonObject();
            props.addProperty("propsId", propsId);
            props.addProperty("count", count);
            props.addProperty("propName", gifts.get(propsId).get("name").getAsString());
            list.add(props);
        });
        answer.add("recvPropsList", list);
    }

    /** A gift to each receiver, paid from the sender's balance; refused whole when it is short. */
    private void send(JsonObject msg, long from, List<Long> to, JsonObject answer) {
        int propsId = msg.get("propsId").getAsInt();
        int count = msg.get("count").getAsInt();
        JsonObject gift = gifts.get(propsId);
        answer.addProperty("propsId", propsId);
        answer.addProperty("count", count);
        if (gift == null || count <= 0 || to.isEmpty()) {
            answer.addProperty("result", 0);
            answer.addProperty("message", "no such gift or receiver");
            return;
        }
        long cost = gift.get("price").getAsLong() * count * to.size();
        long balance = balances.getOrDefault(from, 0L);
        if (balance < cost) {
            answer.addProperty("result", BALANCE_SHORT);
            answer.addProperty("message", "balance short: " + balance + " < " + cost);
            return;
        }
        balances.put(from, balance - cost);
        for (long uid : to) {
            records.add(new GiftRecord(from, uid, count, System.currentTimeMillis(), propsId));
        }
    }
}
