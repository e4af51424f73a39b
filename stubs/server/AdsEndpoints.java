/*
 * Part of the stand-in for the app's own servers (see AppServer): the ad server and the A/B server.
 * - GET /advertising/getallnew: the ad-union config of every slot (data/ads/ad_config.json).
 * - POST /advertisement/getList (nPlace, nNum): the app's own ads for a slot, at most nNum of them,
 *   taken in turn so that consecutive requests for a slot rotate through its ads (data/ads/ads.json).
 * - GET chapter_auth (nDevType): whether a chapter is locked for this device type until a video is
 *   watched (data/ads/abtest.json, "chapterAuth"); each POST chapter_auth (a video watched) lets the
 *   next locked chapter asked for through.
 * - GET /abtest/layer and /abtest/config (userId, y9): the group of every experiment for this user, picked from the
 *   experiment's groups by a stable hash of the user id (or the device id when signed out).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AdsEndpoints {

    private AdsEndpoints() {
    }

    static void register(AppServer server) {
        Map<Integer, Integer> nextAd = new HashMap<>();
        int[] unlocks = {0};
        server.route("/advertising/getallnew", request -> Data.json("ads/ad_config.json"));
        server.route("/advertisement/getList", request -> {
            int place = request.intParam("nPlace", 0);
            int num = request.intParam("nNum", 1);
            List<JsonObject> forPlace = new ArrayList<>();
            for (JsonElement ad : Data.json("ads/ads.json").getAsJsonArray()) {
                JsonObject o = ad.getAsJsonObject();
                if (o.getAsJsonArray("places").contains(new JsonPrimitive(place))) {
                    o.remove("places");
                    // A download kept on this server (a path) is given with this server's address.
                    String jump = o.get("szJumpUrl").getAsString();
                    if (jump.startsWith("/")) {
                        o.addProperty("szJumpUrl", "http://" + request.headers.getOrDefault("host", "127.0.0.1") + jump);
                    }
                    forPlace.add(o);
                }
            }
            JsonArray answer = new JsonArray();
            synchronized (nextAd) {
                int start = nextAd.getOrDefault(place, 0);
                for (int i = 0; i < Math.min(num, forPlace.size()); i++) {
                    answer.add(forPlace.get((start + i) % forPlace.size()));
                }
                nextAd.put(place, forPlace.isEmpty() ? 0 : (start + answer.size()) % forPlace.size());
            }
            return answer;
        });
        AppServer.Handler chapterAuth = request -> {
            JsonObject rule = Data.json("ads/abtest.json").getAsJsonObject().getAsJsonObject("chapterAuth");
            boolean locked;
            synchronized (unlocks) {
                if ("POST".equals(request.method)) {
                    unlocks[0]++;
                    return null;
                }
                locked = rule.getAsJsonArray("lockedDevTypes").contains(new JsonPrimitive(request.intParam("nDevType", 0)));
                if (locked && unlocks[0] > 0) {
                    unlocks[0]--;
                    locked = false;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("nAuthResult", locked ? "1" : "0");
            answer.addProperty("szAuthMsg", locked ? rule.get("message").getAsString() : "");
            return answer;
        };
        server.route("/chapter_auth", chapterAuth);
        AppServer.Handler layers = request -> {
            String user = request.param("userId", "0");
            String who = "0".equals(user) ? request.param("y9", "") : user;
            JsonArray answer = new JsonArray();
            for (JsonElement e : Data.json("ads/abtest.json").getAsJsonObject().getAsJsonArray("experiments")) {
                JsonObject experiment = e.getAsJsonObject();
                JsonArray groups = experiment.getAsJsonArray("groups");
                String key = experiment.get("key").getAsString();
                JsonObject layer = new JsonObject();
                layer.addProperty("key", key);
                layer.add("value", groups.get(Math.floorMod((key + who).hashCode(), groups.size())));
                answer.add(layer);
            }
            return answer;
        };
        server.route("/abtest/layer", layers);
        server.route("/abtest/config", layers);
    }
}
