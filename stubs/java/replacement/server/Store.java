// Stand-in for the app's server (not rebuilt): the in-memory state of the replacement server
// (accounts, sessions, merits per day and type, PK rounds, AI answer counts, received reports).
package replacement.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final String VISITOR = "visitor";
    public static final String WEIXIN = "weixin";

    /** One account. Mutable state is touched only while holding the Store's lock. */
    static final class User {
        final String name;
        final String userId;
        final String type;
        final String zyeid;
        String nick;
        String deviceNo;
        String openId;
        int total;
        final Map<String, int[]> daily = new HashMap<>();
        int answerNum;
        boolean newUserGranted;
        int exchangedAnswers;
        final List<PkRound> pkRounds = new ArrayList<>();
        Opponent pending;

        User(String name, String userId, String type, String zyeid, String nick) {
            this.name = name;
            this.userId = userId;
            this.type = type;
            this.zyeid = zyeid;
            this.nick = nick;
        }
    }

    /** An opponent handed out by get_pk_user: another user or a generated bot. */
    record Opponent(String id, String nick, String victoryRate, boolean bot, int pace) {}

    /** One finished or abandoned PK round. result: 0 draw, 1 win, 2 lose; status: 1 finished, 2 quit. */
    public record PkRound(String opponentId, int merit, int opponentMerit, int status, int result, long time) {}

    /** Something the app reported (slot track, tech event, gurl, impression, click...). */
    public record Report(String kind, Map<String, String> params, String body, long time) {}

    /** One question put to the chat stand-in and the answer it streamed. */
    public record Chat(String user, String question, String answer, long time) {}

    /** Read-only view of an account for tests. */
    public record UserView(String name, String userId, String nick, String type, String deviceNo,
                           int totalMerit, int todayMuyuMerit, int todayFrogMerit, int answerNum,
                           int pkNum, int pkWins, boolean deleted) {}

    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;
    private final Map<String, User> byName = new LinkedHashMap<>();
    private final Map<String, User> byUserId = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> deviceToName = new HashMap<>();
    private final Map<String, String> wxCodeToName = new HashMap<>();
    private final Map<String, String> deleteTokens = new HashMap<>();
    private final List<UserView> deleted = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();

    static String today() {
        return LocalDate.now().toString();
    }

    synchronized String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    synchronized int nextInt(int bound) {
        return random.nextInt(bound);
    }

    synchronized User createUser(String type, String nickPrefix) {
        int n = ++seq;
        String userId = String.valueOf(n);
        User u = new User("my" + n, userId, type, "e" + newToken(), nickPrefix + userId.substring(userId.length() - 4));
        byName.put(u.name, u);
        byUserId.put(u.userId, u);
        return u;
    }

    synchronized String issueSession(User u) {
        String token = newToken();
        byToken.put(token, u);
        return token;
    }

    /** The visitor account of a device, made on first use (or again after it was deleted or bound). */
    synchronized User visitorForDevice(String deviceNo) {
        User u = byName.get(deviceToName.get(deviceNo));
        if (u == null || !VISITOR.equals(u.type)) {
            u = createUser(VISITOR, "游客");
            u.deviceNo = deviceNo;
            deviceToName.put(deviceNo, u.name);
        }
        return u;
    }

    /** An auth code is "openid:nonce": one WeChat identity keeps its account across sign-ins. */
    synchronized User userForWxCode(String code) {
        return byName.get(wxCodeToName.get(wxIdentity(code)));
    }

    synchronized void bindWxCode(String code, User u) {
        wxCodeToName.put(wxIdentity(code), u.name);
    }

    private static String wxIdentity(String code) {
        int colon = code.indexOf(':');
        return colon < 0 ? code : code.substring(0, colon);
    }

    /** Finds an account by its name, user id or a session token. */
    synchronized User find(String key) {
        if (key == null || key.isBlank() || "null".equals(key)) {
            return null;
        }
        User u = byName.get(key);
        if (u == null) {
            u = byUserId.get(key);
        }
        if (u == null) {
            u = byToken.get(key);
        }
        return u;
    }

    synchronized List<User> allUsers() {
        return new ArrayList<>(byName.values());
    }

    /** Moves a visitor's merits into the account it signs in to. */
    synchronized boolean mergeInto(User from, User to) {
        if (from == null || from == to || from.total == 0) {
            return false;
        }
        to.total += from.total;
        from.daily.forEach((day, counts) -> {
            int[] t = to.daily.computeIfAbsent(day, d -> new int[3]);
            t[1] += counts[1];
            t[2] += counts[2];
        });
        from.total = 0;
        from.daily.clear();
        return true;
    }

    synchronized String issueDeleteToken(User u) {
        String token = newToken();
        deleteTokens.put(token, u.name);
        return token;
    }

    /** Deletes the account if the token was issued for it; every trace of the account goes. */
    synchronized boolean delete(User u, String token) {
        if (u == null || token == null || !u.name.equals(deleteTokens.get(token))) {
            return false;
        }
        deleteTokens.values().removeIf(u.name::equals);
        deleted.add(view(u, true));
        byName.remove(u.name);
        byUserId.remove(u.userId);
        byToken.values().removeIf(x -> x == u);
        deviceToName.values().removeIf(u.name::equals);
        wxCodeToName.values().removeIf(u.name::equals);
        return true;
    }

    synchronized void addMerit(User u, int type, int num) {
        u.daily.computeIfAbsent(today(), d -> new int[3])[type] += num;
        u.total += num;
    }

    synchronized void resetToday(User u, int type) {
        int[] t = u.daily.get(today());
        if (t != null) {
            t[type] = 0;
        }
    }

    synchronized int todayMerit(User u, int type) {
        int[] t = u.daily.get(today());
        return t == null ? 0 : t[type];
    }

    synchronized void addReport(String kind, Map<String, String> params, String body) {
        reports.add(new Report(kind, Collections.unmodifiableMap(new LinkedHashMap<>(params)), body, System.currentTimeMillis()));
    }

    synchronized void addChat(String user, String question, String answer) {
        chats.add(new Chat(user, question, answer, System.currentTimeMillis()));
    }

    private UserView view(User u, boolean isDeleted) {
        int wins = (int) u.pkRounds.stream().filter(r -> r.result() == 1).count();
        return new UserView(u.name, u.userId, u.nick, u.type, u.deviceNo, u.total, todayMerit(u, 1),
                todayMerit(u, 2), u.answerNum, u.pkRounds.size(), wins, isDeleted);
    }

    // ---- read-only access for tests ----

    public synchronized List<UserView> users() {
        List<UserView> list = new ArrayList<>();
        byName.values().forEach(u -> list.add(view(u, false)));
        return list;
    }

    /** An account by name, user id or session token; null if there is none. */
    public synchronized UserView user(String key) {
        User u = find(key);
        return u == null ? null : view(u, false);
    }

    public synchronized List<UserView> deletedUsers() {
        return new ArrayList<>(deleted);
    }

    public synchronized List<PkRound> pkRounds(String key) {
        User u = find(key);
        return u == null ? List.of() : new ArrayList<>(u.pkRounds);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Report> reports(String kind) {
        return reports.stream().filter(r -> r.kind().equals(kind)).toList();
    }

    public synchronized List<Chat> chats() {
        return new ArrayList<>(chats);
    }
}
