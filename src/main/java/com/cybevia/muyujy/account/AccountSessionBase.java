/*
 * Shared base for login and guest requests. It stamps sessions, parses responses and decides when
 * a login may switch the stored account. Freshness relies on the static lastRequestTime and the
 * per-instance sessionStamp: refresh sets both to the same uptime, and isValid holds only while no
 * other instance, and no call to updateRequestTime, has changed the static value since.
 * parseLoginResponse reads the server JSON and consults bindState, isMerged, accountChecker and
 * allowMerge. Unless told not to, it then saves the user through AccountManager.
 */
package com.cybevia.muyujy.account;

import android.os.SystemClock;

import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.NetworkUtils;
import com.cybevia.muyujy.tools.StringUtils;

import org.json.JSONObject;

/**
 * 会话（账号）基类。
 *
 * 为登录、绑定等流程提供通用能力：
 * <ul>
 *   <li>请求会话管理（请求时间戳）；</li>
 *   <li>登录结果解析（通用字段解析）；</li>
 *   <li>登录动作的有效性判定。</li>
 * </ul>
 *
 * 子类（如 {@link AccountLoginRequest}、{@link DeviceLoginRequest}）根据具体业务复用并扩展这些能力。
 */
public abstract class AccountSessionBase implements SessionGuard {

    /**
     * 登录返回数据 KEY 定义。
     */
    public class ResponseKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_MSG = "msg";
        public static final String KEY_BODY = "body";
        //用户id
        public static final String KEY_USER_ID = "user_id";
        //token
        public static final String KEY_TOKEN = "token";
        //用户昵称
        public static final String KEY_NICK = "nick";
        //头像
        public static final String KEY_AVATAR = "avatar";
        //登录类型
        public static final String KEY_REG_TYPE = "reg_type";
        //用户身份标示
        public static final String KEY_NAME = "name";
        public static final String KEY_OPEN_ID = "open_id";
        //手机号
        public static final String KEY_PHONE = "phone";
        //会话id
        public static final String KEY_SESSION_ID = "session_id";
        public static final String KEY_PCODE_SID = "pcode_sid";
        public static final String KEY_IS_NEWLY_BIND = "is_newly_bind";
        //合并标识
        public static final String KEY_MERGED_FLAG = "merged_flag";
        public static final String KEY_ZYEID = "zyeid";
    }

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGN = "sign";
    public static final int ERROR_SERVER = -10;
    public static final int ERROR_CANCELLED = -2;
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Because this is static and shared by all subclasses, isValid accepts only the session that
     * refreshed last.
     */
    public static long lastRequestTime;
    public long sessionStamp;
    public String pcodeSid;
    public boolean isNewlyBound;
    public boolean isMerged;
    public AccountChecker accountChecker;
    public int errorCode;
    public String errorMessage;
    public boolean skipSave;
    //是否允许合并账号返回
    public boolean allowMerge;
    public String pendingName;
    //登录动作类型
    public BindState bindState;
    public String guestId="";

    /**
     * Moving the shared time without touching any sessionStamp makes every outstanding session
     * invalid at once.
     */
    public static synchronized void updateRequestTime() {
        lastRequestTime = SystemClock.uptimeMillis();
    }

    private String currentUserId() {
        // In the need-bind-phone state the comparison is made against guestId, which starts as an
        // empty string.
        if (bindState == BindState.NeedBindPhone) {
            return guestId;
        } else {
            return AccountManager.getInstance().getUserName();
        }
    }

    /**
     * Does nothing unless isNetWarnHandled() is true and a network is present. A guest login is
     * requested when there is no account, when IS_NEED_REGISTER is set, or when the stored account
     * is not valid.
     */
    public static void registerIfNeeded() {

        if (!UserAgreementHelper.isNetWarnHandled()) {
            return;
        }

        //无网络时不进行登录
        if (NetworkUtils.isNoNetwork()) {
            return;
        }

        if (AccountManager.getInstance().hasAccount()
                && !AppPrefs.getInstance().getBoolean("IS_NEED_REGISTER", false)) {
            if (!AccountManager.getInstance().isAccountValid()) {
                // requestGuestLogin drops any call made within two minutes of the previous one, so
                // repeated calls from here do not resend.
                new DeviceLoginRequest().requestGuestLogin();
            }
        } else {
            // 注册账号
            new DeviceLoginRequest().requestGuestLogin();
        }

    }

    @Override
    public boolean isValid() {
        // Locking on the class object pairs with refresh, so this read never sees the static time
        // and the stamp mid-update.
        synchronized (AccountSessionBase.class) {
            return lastRequestTime == sessionStamp;
        }
    }

    @Override
    public void refresh() {
        synchronized (AccountSessionBase.class) {
            sessionStamp = SystemClock.uptimeMillis();
            lastRequestTime = sessionStamp;
        }
    }

    public boolean isActionAllowed() {
        // For example, BundPhone with isMerged false gives false and BundPhone with isMerged true
        // gives true. ChangePwd and NeedBindPhone always give false, and any other state gives
        // true.
        return bindState != BindState.ChangePwd &&
                (bindState != BindState.BundPhone || isMerged) &&
                bindState != BindState.NeedBindPhone;
    }

    public boolean isDifferentUser(String name) {
        return !currentUserId().equals(name);
    }

    public boolean parseLoginResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            errorCode = jsonObject.getInt(ResponseKeys.KEY_CODE);
            errorMessage = jsonObject.getString(ResponseKeys.KEY_MSG);
            // A nonzero server code returns here with errorCode and errorMessage already set for
            // the callback.
            if (errorCode != 0) {
                return false;
            }

            jsonObject = jsonObject.getJSONObject(ResponseKeys.KEY_BODY);
            //用户身份标示
            String userId = jsonObject.optString(ResponseKeys.KEY_NAME);

            String userid = jsonObject.optString(ResponseKeys.KEY_USER_ID);
            String session_id = jsonObject.optString(ResponseKeys.KEY_SESSION_ID);
            String open_id = jsonObject.optString(ResponseKeys.KEY_OPEN_ID);

            //登录类型
            String reg_type = jsonObject.optString(ResponseKeys.KEY_REG_TYPE);

            String token = jsonObject.optString(ResponseKeys.KEY_TOKEN, "");

            String nickname = jsonObject.optString(ResponseKeys.KEY_NICK, "");

            String avatar = jsonObject.optString(ResponseKeys.KEY_AVATAR, "");

            String zyeid = jsonObject.optString(ResponseKeys.KEY_ZYEID, "");

            // These three fields are assigned before isActionAllowed runs below, so a merged flag
            // in this same response can let a BundPhone action through.
            pcodeSid = jsonObject.optString(ResponseKeys.KEY_PCODE_SID, null);

            isNewlyBound = jsonObject.optBoolean(ResponseKeys.KEY_IS_NEWLY_BIND, false);

            isMerged = jsonObject.optBoolean(ResponseKeys.KEY_MERGED_FLAG, false);

            String phone = jsonObject.optString(ResponseKeys.KEY_PHONE, "");

            //账号间绑定动作，不允许直接切换账号信息
            if (!isActionAllowed()) {
                // Stops a bind-type action from replacing the stored account with a different
                // user; a matching user id falls through.
                if (isDifferentUser(userId)) {
                    errorCode = AccountSessionBase.ERROR_CANCELLED;
                    return false;
                }
            }

            if (accountChecker != null &&
                    isActionAllowed()) {
                // The checker is consulted only when the action is allowed, and if it refuses,
                // nothing is saved on either branch.
                if (!accountChecker.canMerge(AccountManager.getInstance().getUserName(), userId)) {
                    if (allowMerge) {
                        // With allowMerge, a refusal still counts as success when either name is
                        // blank or both are equal. For example, stored "" with new "u1" returns
                        // true, while stored "u1" with new "u2" returns false.
                        return StringUtils.isBlank(AccountManager.getInstance().getUserName())
                                || StringUtils.isBlank(userId)
                                || AccountManager.getInstance().getUserName().equals(userId);
                    } else {
                        return false;
                    }
                }
            }


            // Forget-state actions and skipSave still return true but leave the stored user info
            // untouched.
            if (bindState != BindState.Forget && !skipSave) {
                //保存用户信息
                AccountManager.getInstance().saveUserInfo(avatar, userId, userid,
                        nickname, token, phone, zyeid, session_id);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A nonzero code already read from the response is kept, so a later parse failure does
            // not hide the server's error; only a failure with code 0 becomes ERROR_UNKNOWN.
            if (errorCode == 0) {
                errorCode = ERROR_UNKNOWN;
                errorMessage = e.toString();
            }
        }

        return false;
    }


    public String parseTokenResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            errorCode = jsonObject.getInt(ResponseKeys.KEY_CODE);
            errorMessage = jsonObject.getString(ResponseKeys.KEY_MSG);

            if (errorCode != 0) {
                // A server error and a parse failure both return an empty string, so callers see
                // no token in either case.
                return "";
            }
            jsonObject = jsonObject.getJSONObject(ResponseKeys.KEY_BODY);
            return jsonObject.optString(ResponseKeys.KEY_TOKEN, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }


    public void setAccountChecker(AccountChecker checker) {
        accountChecker = checker;
    }

    public void setSkipSave(boolean skipSave) {
        this.skipSave = skipSave;
    }

    public void setAllowMerge(boolean allowMerge) {
        this.allowMerge = allowMerge;
    }
}
