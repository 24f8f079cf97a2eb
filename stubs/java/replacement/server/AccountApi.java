// Stand-in for the app's server (not rebuilt): accounts. Visitor (device) login, WeChat-code login
// (a code stands for one WeChat account, made on first use), account deletion, and finding the
// caller of any request from its user params.
package replacement.server;

import static replacement.server.ReplacementServer.fail;
import static replacement.server.ReplacementServer.obj;
import static replacement.server.ReplacementServer.ok;

import java.util.Map;

final class AccountApi {

    /** Request parameters that name the caller, in the order they are tried. */
    private static final String[] CALLER_KEYS = {"usr", "user", "zysid", "user_id"};

    private AccountApi() {
    }

    /** The account a request comes from (user name, user id or session token), or null. */
    static Store.User caller(ReplacementServer m, ReplacementServer.Call c) {
        for (String key : CALLER_KEYS) {
            Store.User u = m.st().find(c.p(key));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    static void register(ReplacementServer m) {
        Store st = m.st();

        m.route("POST", "/taiji_user/user/getVisitor", c -> {
            String device = c.p("device_no");
            if (device.isEmpty() || "null".equals(device)) {
                return fail(1001, "缺少设备号");
            }
            Store.User u = st.visitorForDevice(device);
            return ok(obj("name", u.name, "user_id", u.userId, "nick", u.nick,
                    "accessToken", st.issueSession(u), "zyeid", u.zyeid, "phone", ""));
        });

        m.route("POST", "/taiji_user/login/loginByOAuthWithCode", c -> {
            String code = c.p("code");
            if (!Store.WEIXIN.equals(c.p("platform"))) {
                return fail(1002, "不支持的登录方式");
            }
            if (code.isEmpty() || "null".equals(code)) {
                return fail(1003, "授权码为空");
            }
            boolean newlyBound = false;
            Store.User u;
            synchronized (st) {
                u = st.userForWxCode(code);
                if (u == null) {
                    u = st.createUser(Store.WEIXIN, "微信用户");
                    u.openId = "o" + st.newToken();
                    st.bindWxCode(code, u);
                    newlyBound = true;
                }
            }
            Store.User visitor = st.find(c.p("visitor_id"));
            boolean merged = visitor != null && Store.VISITOR.equals(visitor.type) && st.mergeInto(visitor, u);
            String session = st.issueSession(u);
            Map<String, Object> body = obj("name", u.name, "user_id", u.userId, "session_id", session,
                    "open_id", u.openId, "reg_type", Store.WEIXIN, "token", session, "nick", u.nick,
                    "avatar", "", "zyeid", u.zyeid, "is_newly_bind", newlyBound, "merged_flag", merged,
                    "phone", "");
            return ok(body);
        });

        // Re-authorisation before deletion: the WeChat code must belong to the caller (an unseen
        // code is taken as the caller's own); the answer carries the one-time deletion token.
        m.route("POST", "/taiji_user/user/checkThirdDelUser", c -> {
            Store.User u = caller(m, c);
            if (u == null) {
                return fail(1004, "用户不存在");
            }
            String code = c.p("code");
            if (code.isEmpty() || "null".equals(code)) {
                return fail(1003, "授权码为空");
            }
            synchronized (st) {
                Store.User owner = st.userForWxCode(code);
                if (owner == null) {
                    st.bindWxCode(code, u);
                } else if (owner != u) {
                    return fail(1005, "授权账号与当前账号不一致");
                }
                return ok(obj("token", st.issueDeleteToken(u)));
            }
        });

        m.route("POST", "/taiji_user/user/delUser", c -> {
            Store.User u = caller(m, c);
            if (u == null) {
                return fail(1004, "用户不存在");
            }
            return st.delete(u, c.p("token")) ? ok(obj("user_id", u.userId)) : fail(1006, "注销凭证无效");
        });
    }
}
