// Stand-in for the app's server (not rebuilt): merits and PK. Merits are kept per user, day and
// merit_type (1 wooden fish, 2 frog); the rank is computed from every user's total; PK opponents are
// other users or generated bots, and a round's result comes from the two merits.
package replacement.server;

import static replacement.server.ReplacementServer.fail;
import static replacement.server.ReplacementServer.obj;
import static replacement.server.ReplacementServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MeritApi {

    private static final int NOT_SIGNED_IN = 40001;

    private MeritApi() {
    }

    static void register(ReplacementServer m) {
        Store st = m.st();

        m.route("GET", "/bizapi/muyu/merit/detail", c -> {
            Store.User u = AccountApi.caller(m, c);
            return u == null ? fail(NOT_SIGNED_IN, "用户未登录") : ok(detail(st, u));
        });

        m.route("POST", "/bizapi/muyu/merit/report", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(NOT_SIGNED_IN, "用户未登录");
            }
            int type = c.i("merit_type", 0);
            int num = c.i("merit_num", 0);
            if (type != 1 && type != 2) {
                return fail(2001, "功德类型错误");
            }
            if (num <= 0 || num > m.settings.getIntValue("max_merit_per_report")) {
                return fail(2002, "功德数量错误");
            }
            st.addMerit(u, type, num);
            return ok(detail(st, u));
        });

        m.route("POST", "/bizapi/muyu/merit/reset_today", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(NOT_SIGNED_IN, "用户未登录");
            }
            int type = c.i("merit_type", 0);
            if (type != 1 && type != 2) {
                return fail(2001, "功德类型错误");
            }
            st.resetToday(u, type);
            return ok(detail(st, u));
        });

        m.route("GET", "/bizapi/muyu/merit/rank_info", c -> rank(m, AccountApi.caller(m, c)));

        m.route("GET", "/bizapi/muyu/pk/get_info", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(NOT_SIGNED_IN, "用户未登录");
            }
            synchronized (st) {
                int fastest = u.pkRounds.stream().filter(r -> r.status() == 1)
                        .mapToInt(Store.PkRound::merit).max().orElse(0);
                return ok(obj("pk_num", u.pkRounds.size(), "pk_victory_rate", victoryRate(u),
                        "history_must_quick_num", fastest, "nick", u.nick, "avatar", ""));
            }
        });

        m.route("GET", "/bizapi/muyu/pk/get_pk_user", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(NOT_SIGNED_IN, "用户未登录");
            }
            Store.Opponent o = match(m, u);
            return ok(obj("pk_user_id", o.id(), "pk_user_nick_name", o.nick(), "pk_user_avatar", "",
                    "pk_user_victory_rate", o.victoryRate()));
        });

        m.route("POST", "/bizapi/muyu/pk/report", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(NOT_SIGNED_IN, "用户未登录");
            }
            int merit = Math.max(0, c.i("merit_num", 0));
            int status = c.i("pk_status", 1);
            synchronized (st) {
                Store.Opponent o = u.pending;
                if (o == null || !o.id().equals(c.p("pk_user"))) {
                    return fail(2101, "没有与该用户的对局");
                }
                // The opponent's round: its usual pace, give or take 15%.
                int spread = Math.max(1, o.pace() * 15 / 100);
                int theirs = Math.max(0, o.pace() - spread + st.nextInt(2 * spread + 1));
                int result = status != 1 ? 2 : merit > theirs ? 1 : merit == theirs ? 0 : 2;
                u.pkRounds.add(new Store.PkRound(o.id(), merit, theirs, status, result, System.currentTimeMillis()));
                u.pending = null;
                return ok(obj("pk_res", result, "pk_user_merit_num", theirs));
            }
        });
    }

    private static Map<String, Object> detail(Store st, Store.User u) {
        synchronized (st) {
            int muyu = st.todayMerit(u, 1);
            int frog = st.todayMerit(u, 2);
            return obj("today_muyu_merit_num", muyu, "today_cicada_num", frog,
                    "today_merit_num", muyu + frog, "merit_num", u.total);
        }
    }

    /** Ranks everyone with merit by total (earlier accounts first on a tie), top rank_size shown. */
    private static Map<String, Object> rank(ReplacementServer m, Store.User me) {
        Store st = m.st();
        int size = m.settings.getIntValue("rank_size");
        synchronized (st) {
            List<Store.User> ranked = new ArrayList<>(st.allUsers());
            ranked.removeIf(u -> u.total <= 0);
            ranked.sort(Comparator.comparingInt((Store.User u) -> u.total).reversed());
            List<Store.User> shown = ranked.subList(0, Math.min(size, ranked.size()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < shown.size(); i++) {
                Store.User u = shown.get(i);
                list.add(obj("nick", u.nick, "user_id", u.userId, "rank", i + 1, "avatar", "",
                        "merit_num", u.total, "merit_num_str", u.total + "功德"));
            }
            Map<String, Object> mine = null;
            if (me != null) {
                int pos = shown.indexOf(me);
                int status;
                int need;
                String content;
                if (pos >= 0) {
                    status = 1;
                    need = pos == 0 ? 0 : shown.get(pos - 1).total - me.total + 1;
                    content = "第" + (pos + 1) + "名";
                } else {
                    status = 2;
                    need = shown.size() < size ? 1 : shown.get(shown.size() - 1).total - me.total + 1;
                    content = "未上榜";
                }
                mine = obj("rank_status", status, "merit_num_str", me.total + "功德",
                        "enter_rank_need_merit_num", String.valueOf(need), "content", content,
                        "avatar", "", "nick", me.nick);
            }
            return ok(obj("merit_rank_data", list, "current_user_rank_data", mine));
        }
    }

    private static String victoryRate(Store.User u) {
        int n = u.pkRounds.size();
        long wins = u.pkRounds.stream().filter(r -> r.result() == 1).count();
        return (n == 0 ? 0 : Math.round(wins * 100.0 / n)) + "%";
    }

    /** Picks another user at random, or makes a bot when there is nobody else; remembers it for the report. */
    private static Store.Opponent match(ReplacementServer m, Store.User me) {
        Store st = m.st();
        JSONObject pk = m.settings.getJSONObject("pk");
        int min = pk.getIntValue("round_merit_min");
        int max = pk.getIntValue("round_merit_max");
        synchronized (st) {
            List<Store.User> others = new ArrayList<>(st.allUsers());
            others.remove(me);
            Store.Opponent o;
            if (others.isEmpty()) {
                List<String> nicks = pk.getJSONArray("bot_nicks").toJavaList(String.class);
                o = new Store.Opponent("bot" + st.newToken().substring(0, 8), nicks.get(st.nextInt(nicks.size())),
                        (30 + st.nextInt(51)) + "%", true, min + st.nextInt(max - min + 1));
            } else {
                Store.User u = others.get(st.nextInt(others.size()));
                List<Store.PkRound> played = u.pkRounds.stream().filter(r -> r.status() == 1).toList();
                int pace = played.isEmpty() ? min + st.nextInt(max - min + 1)
                        : played.get(st.nextInt(played.size())).merit();
                o = new Store.Opponent(u.userId, u.nick, victoryRate(u), false, pace);
            }
            me.pending = o;
            return o;
        }
    }
}
