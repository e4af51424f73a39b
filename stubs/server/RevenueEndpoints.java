/*
 * Part of the stand-in for the app's own servers (see AppServer): the gift ranks of the voice rooms'
 * users (/revenue/searchrank, /revenue/getusergift), computed from the gift records kept in
 * data/revenue/revenue.json and those sent while the server runs; and the VIP orders (/vip/pay,
 * /vip/searchpay, /vip/payerr): an order is made for the goods of that file, signed as the app
 * checks it, and stays unpaid, since the payment services are stand-ins that never pay; and the
 * books a user follows (/follow/report), known books only (data/reading/books.json).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RevenueEndpoints {
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** A gift given: who from, who to, how many, when (ms). */
    static final class GiftRecord {
        final long from;
        final long to;
        final long count;
        final long time;

        GiftRecord(long from, long to, long count, long time) {
            this.from = from;
            this.to = to;
            this.count = count;
            this.time = time;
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
                    now - r.get("daysAgo").getAsLong() * DAY_MS));
        }
    }

    static void register(AppServer s) {
        RevenueEndpoints revenue = new RevenueEndpoints();
        s.route("/revenue/searchrank", r -> revenue.rank(r.longParam("uid", 0)));
        s.route("/revenue/getusergift", r -> revenue.count(r.longParam("uid", 0)));
        s.route("/vip/pay", r -> revenue.order(r.param("goodsID", ""), r.intParam("buyWay", 1)));
        s.route("/vip/searchpay", r -> revenue.orderState(r.param("orderID", "")));
        s.route("/vip/payerr", r -> revenue.payFailed(r.params));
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
        payData.put("payUrl", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + goodsId);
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
}
