/*
 * Part of the stand-in for the app's own servers (see AppServer): the gift ranks of the voice rooms'
 * users (/revenue/searchrank, /revenue/getusergift), computed from the gift records kept in
 * data/revenue/revenue.json and those sent while the server runs.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    private RevenueEndpoints() {
        long now = System.currentTimeMillis();
        for (JsonElement e : Data.json("revenue/revenue.json").getAsJsonObject().getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            records.add(new GiftRecord(r.get("from").getAsLong(), r.get("to").getAsLong(), r.get("count").getAsLong(),
                    now - r.get("daysAgo").getAsLong() * DAY_MS));
        }
    }

    static void register(AppServer s) {
        RevenueEndpoints revenue = new RevenueEndpoints();
        s.route("/revenue/searchrank", r -> revenue.rank(r.longParam("uid", 0)));
        s.route("/revenue/getusergift", r -> revenue.count(r.longParam("uid", 0)));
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
