// Stand-in for the app's server (not rebuilt): AI answer counts and the streamed (SSE) chat. The
// "model" is a plain stand-in: it composes a short answer from the question's words and streams it
// as text pieces, one SSE event each, with line breaks sent as the two characters \n.
package replacement.server;

import static replacement.server.ReplacementServer.fail;
import static replacement.server.ReplacementServer.obj;
import static replacement.server.ReplacementServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class AiApi {

    static final int ADD_NEW_USER = 1;
    static final int ADD_REWARD_VIDEO = 2;
    static final int ADD_MERIT_EXCHANGE = 3;
    static final int ADD_ASKED = 4;

    /** Topics: the words that point to them, then the lines the answer draws from. */
    private static final String[][][] TOPICS = {
            {{"工作", "上班", "老板", "同事", "加班", "事业", "职场", "辞职"},
                    {"事业如行舟，顺水时莫松桨，逆水时莫弃舟。", "先把手头的一件事做好，心定了，路自然清楚。",
                            "与人共事，多一分体谅，少一分计较，烦恼便轻一半。"}},
            {{"学习", "考试", "作业", "成绩", "读书", "考研", "功课"},
                    {"学问如敲木鱼，一下一下，积少自然成多。", "不必与旁人比快慢，今日比昨日多懂一点便是精进。",
                            "累了就歇一歇，歇好了再读，心静时最记得住。"}},
            {{"感情", "恋爱", "喜欢", "分手", "对象", "结婚", "婚姻", "爱"},
                    {"缘来时珍惜，缘去时放手，都是修行。", "真心待人，也别忘了好好待自己。",
                            "两个人相处，说清楚比猜心思更近。"}},
            {{"钱", "财", "穷", "工资", "投资", "存款", "买房", "收入"},
                    {"钱财如流水，来处要正，去处要明。", "量入为出，心里便不慌。", "与其焦虑得失，不如多学一门本事。"}},
            {{"健康", "生病", "身体", "失眠", "睡", "疼", "减肥"},
                    {"身体是本钱，早睡一点，多走几步。", "心宽了，身子也会轻松些。", "有不适就去看医生，别硬扛。"}},
            {{"家", "父母", "孩子", "妈", "爸", "家人", "老人"},
                    {"家和万事兴，多陪伴，少责备。", "父母的唠叨里都是牵挂。", "对家人耐心一点，是给自己的福报。"}},
            {{"烦", "焦虑", "压力", "累", "难过", "迷茫", "伤心", "害怕", "郁闷"},
                    {"烦恼像浮云，看着它来，也看着它走。", "深呼吸三次，把眼前的事一件件放下。",
                            "今天已经很努力了，允许自己休息。"}},
    };

    private static final String[] GENERAL = {"万事皆有因缘，不急于一时。", "心中所求，先问自己是否真心想要。",
            "平常心是道，把当下过好便是答案。"};

    private static final String[] CLOSINGS = {"敲一下木鱼，功德+1，烦恼-1。", "愿你心安，诸事顺遂。", "放下执念，自在随缘。"};

    private AiApi() {
    }

    static void register(ReplacementServer m) {
        Store st = m.st();
        JSONObject ai = m.settings.getJSONObject("ai");

        m.route("GET", "/bizapi/muyu/ai_answer_num/get", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(40001, "用户未登录");
            }
            int gear = ai.getIntValue("base_merit_gear");
            synchronized (st) {
                return ok(obj("answer_num", u.answerNum, "merit_exchange_answer_num", exchangeable(u, gear),
                        "merit_gear", String.valueOf(gear), "base_merit_gear", gear));
            }
        });

        m.route("POST", "/bizapi/muyu/ai_answer_num/add", c -> {
            Store.User u = AccountApi.caller(m, c);
            if (u == null) {
                return fail(40001, "用户未登录");
            }
            int type = c.i("add_type", 0);
            int num = c.i("add_num", 0);
            synchronized (st) {
                switch (type) {
                    case ADD_NEW_USER -> {
                        if (!u.newUserGranted) {
                            u.newUserGranted = true;
                            u.answerNum += ai.getIntValue("new_user_answers");
                        }
                    }
                    case ADD_REWARD_VIDEO -> u.answerNum += 1;
                    case ADD_MERIT_EXCHANGE -> {
                        if (num <= 0 || num > exchangeable(u, ai.getIntValue("base_merit_gear"))) {
                            return fail(3001, "功德不足，无法兑换");
                        }
                        u.exchangedAnswers += num;
                        u.answerNum += num;
                    }
                    case ADD_ASKED -> {
                        int used = Math.max(1, num);
                        if (u.answerNum < used) {
                            return fail(3002, "解惑次数不足");
                        }
                        u.answerNum -= used;
                    }
                    default -> {
                        return fail(3003, "add_type错误");
                    }
                }
                return ok(obj("answer_num", u.answerNum));
            }
        });

        ReplacementServer.Handler chat = c -> {
            Store.User u = m.st().find(c.p("user_id"));
            if (u == null) {
                u = AccountApi.caller(m, c);
            }
            if (u == null) {
                return fail(40001, "用户未登录");
            }
            String question = c.p("question");
            String answer = compose(question);
            c.exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            c.exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            c.exchange.sendResponseHeaders(200, 0);
            try (OutputStream os = c.exchange.getResponseBody()) {
                for (String piece : pieces(answer)) {
                    os.write(("data: " + piece.replace("\n", "\\n") + "\n\n").getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    sleep(ai.getIntValue("chunk_delay_ms"));
                }
            }
            st.addChat(u.name, question, answer);
            return null;
        };
        m.route("POST", "/read-wise-scheduler/torbedor/sse/muyu_chat", chat);
        m.route("POST", "/read-wise-scheduler/vendor/sse/muyu_chat", chat);
    }

    private static int exchangeable(Store.User u, int gear) {
        return gear <= 0 ? 0 : Math.max(0, u.total / gear - u.exchangedAnswers);
    }

    /** The answer: the question echoed, two lines from its topic (picked by the question), a closing line. */
    static String compose(String question) {
        String q = question.replaceAll("[\\s?？。!！.]+$", "").trim();
        if (q.isEmpty()) {
            return "有缘人，请先写下你的困惑，再来问我。";
        }
        String[] lines = GENERAL;
        int best = 0;
        for (String[][] topic : TOPICS) {
            int hits = 0;
            for (String word : topic[0]) {
                if (q.contains(word)) {
                    hits++;
                }
            }
            if (hits > best) {
                best = hits;
                lines = topic[1];
            }
        }
        int h = Math.abs(q.hashCode());
        String echo = q.codePointCount(0, q.length()) > 30 ? q.substring(0, q.offsetByCodePoints(0, 30)) + "…" : q;
        StringBuilder sb = new StringBuilder("有缘人，你问「").append(echo).append("」。\n");
        int first = h % lines.length;
        sb.append(lines[first]).append(lines[(first + 1 + (h / 7) % (lines.length - 1)) % lines.length]).append('\n');
        sb.append(CLOSINGS[(h / 3) % CLOSINGS.length]);
        return sb.toString();
    }

    /** Cuts the text into pieces of 2 to 5 characters (whole code points), as a model streams tokens. */
    static List<String> pieces(String text) {
        List<String> out = new ArrayList<>();
        int i = 0;
        int n = 0;
        while (i < text.length()) {
            int end = i;
            int len = 2 + (n++ % 4);
            for (int k = 0; k < len && end < text.length(); k++) {
                end = text.offsetByCodePoints(end, 1);
            }
            out.add(text.substring(i, end));
            i = end;
        }
        return out;
    }

    private static void sleep(int ms) throws IOException {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("stopped", e);
        }
    }
}
