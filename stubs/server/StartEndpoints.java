/* Part of the stand-in for the app's own servers (see AppServer): what start-up and the home screen ask for. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(AppServer s) {
        // the home screen's bottom tabs (TabRespBean), in their show order
        s.route("/homgpageset/getList", request -> Data.json("start/home_tabs.json"));
        // the common settings (CommonConfigItems keys); a platform's own values override the shared ones
        s.route("/usercenter/universal/config", request -> {
            JsonObject config = Data.json("start/common_config.json").getAsJsonObject();
            Map<String, String> values = new LinkedHashMap<>();
            putAll(values, config.getAsJsonObject("all"));
            putAll(values, config.getAsJsonObject(request.param("platform", "")));
            return values;
        });
        // a channel's settings (ChannelData) as a JSON string; none for a channel that has none
        s.route("/usercenter/channel", request -> {
            JsonElement channel = Data.json("start/channels.json").getAsJsonObject().get(request.param("channelid", ""));
            return channel == null ? "" : channel.toString();
        });
    }

    private static void putAll(Map<String, String> into, JsonObject values) {
        if (values != null) {
            values.entrySet().forEach(e -> into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
    }
}
