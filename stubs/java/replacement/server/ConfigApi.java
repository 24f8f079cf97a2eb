// Stand-in for the app's server (not rebuilt): configuration and reports. Local push tasks (from
// push_tasks.json), start-up version and business config (from settings.json), the ad strategy and
// SDK-init config (from ad_strategy.json), and the ad reports (slot track, tech events, gurl,
// impressions, clicks), which are stored for tests.
package replacement.server;

import static replacement.server.ReplacementServer.ANY;
import static replacement.server.ReplacementServer.fail;
import static replacement.server.ReplacementServer.obj;
import static replacement.server.ReplacementServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigApi {

    private ConfigApi() {
    }

    static void register(ReplacementServer m) throws IOException {
        Store st = m.st();
        JSONObject ads = JSON.parseObject(m.readData("ad_strategy.json"), Feature.OrderedField);

        // Tasks for everyone (push_type 0) plus those that list the caller (push_type 1, usr).
        m.route("GET", "/bizapi/muyu/push/list", c -> {
            Store.User u = AccountApi.caller(m, c);
            List<Object> out = new ArrayList<>();
            List<Object> tasks;
            synchronized (m.pushTasks) {
                tasks = new ArrayList<>(m.pushTasks);
            }
            for (Object o : tasks) {
                JSONObject t = (JSONObject) o;
                if (t.getIntValue("push_type") == 0 || (u != null && listed(t.getString("usr"), u))) {
                    out.add(t);
                }
            }
            return ok(out);
        });

        m.route("GET", "/bizapi/muyu/start/up", c -> ok(obj("version", m.settings.getString("version"))));

        m.route("GET", "/settings_api/app_space/business/get_config", c -> {
            synchronized (m.settings) {
                return ok(obj("config_data", obj("nav_rank", new ArrayList<>(m.settings.getJSONArray("nav_rank")))));
            }
        });

        m.route(ANY, "/ad/cfg", c -> ok(strategy(m, ads)));

        // Read whole as the SDK's ban config (SDKInitConfig), so its fields sit beside code and msg.
        m.route(ANY, "/cy/sdkinit", c -> obj("code", 0, "msg", "ok",
                "expireMsTs", System.currentTimeMillis() + 1000L * ads.getLongValue("sdkInitExpireSecs"),
                "adSourceList", ads.getJSONArray("bannedSources")));

        m.route(ANY, "/sdk/slot-track", c -> {
            JSONObject track;
            try {
                track = JSON.parseObject(c.p("slot_track"));
            } catch (RuntimeException e) {
                track = null;
            }
            if (track == null || track.getString("event_code") == null) {
                return fail(4001, "slot_track缺失");
            }
            st.addReport("slot_track", c.params, c.body);
            return ok(obj("trace_id", track.getString("trace_id")));
        });

        m.route(ANY, "/sdk/tech-event", c -> {
            if (c.p("event").isEmpty()) {
                return fail(4002, "event缺失");
            }
            st.addReport("tech_event", c.params, c.body);
            return ok(obj());
        });

        for (String kind : new String[]{"gurl", "imp", "click"}) {
            m.route(ANY, "/ad/" + kind, c -> {
                if (c.p("pos").isEmpty()) {
                    return fail(4003, "pos缺失");
                }
                st.addReport(kind, c.params, c.body);
                return ok(obj());
            });
        }
    }

    private static boolean listed(String usr, Store.User u) {
        if (usr == null) {
            return false;
        }
        List<String> names = Arrays.stream(usr.split(",")).map(String::trim).toList();
        return names.contains(u.name) || names.contains(u.userId);
    }

    /**
     * The strategy in the shape of the SDK's in-memory strategy: appIds, posStrategies (AdPosCfg per
     * position), requestStrategies (AdPosRule list per position, each with gUrlV3 and its rules,
     * AdPosRuleData items with schedule ids and impression/click report URLs on this server),
     * extraStrategy and deltaStrategy.
     */
    private static Map<String, Object> strategy(ReplacementServer m, JSONObject ads) {
        String base = m.getUrl();
        Map<String, Object> pos = new LinkedHashMap<>();
        Map<String, Object> rules = new LinkedHashMap<>();
        JSONObject positions = ads.getJSONObject("positions");
        int p = 0;
        for (String name : positions.keySet()) {
            p++;
            JSONObject cfg = positions.getJSONObject(name);
            pos.put(name, obj("adPos", name, "normalCfg", cfg.getJSONObject("normalCfg")));
            List<Object> data = new ArrayList<>();
            JSONArray list = cfg.getJSONArray("rules");
            for (int i = 0; i < list.size(); i++) {
                JSONObject r = list.getJSONObject(i).clone();
                int sid = r.containsKey("id") ? r.getIntValue("id") : p * 100 + i + 1;
                String q = "?pos=" + name + "&sid=" + sid;
                r.put("id", sid);
                r.put("impUrl", List.of(base + "/ad/imp" + q));
                r.put("clickUrl", List.of(base + "/ad/click" + q));
                data.add(r);
            }
            rules.put(name, List.of(obj("adPos", name, "gUrlV3", base + "/ad/gurl?pos=" + name, "rules", data)));
        }
        return obj("appIds", ads.getJSONObject("appIds"), "posStrategies", pos, "requestStrategies", rules,
                "extraStrategy", obj(), "deltaStrategy", obj(), "expireSecs", ads.getIntValue("expireSecs"));
    }
}
