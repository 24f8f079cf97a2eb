package com.cybevia.muyujy.account;

import android.content.Context;
import android.text.TextUtils;

import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.CommonUtils;

import java.util.UUID;

/**
 * The one account of the app, kept in AppPrefs. A device (guest) account is saved without a
 * session; a third-party login saves the session it got, which makes the account logged in.
 * Every per-user name is the user_id of this account.
 */
public class AccountManager {

    private static final String KEY_AVATAR = "account_avatar";
    private static final String KEY_NAME = "account_name";
    private static final String KEY_USER_ID = "account_user_id";
    private static final String KEY_NICK = "account_nick";
    private static final String KEY_TOKEN = "account_token";
    private static final String KEY_PHONE = "account_phone";
    private static final String KEY_ZYEID = "account_zyeid";
    private static final String KEY_SESSION_ID = "account_session_id";
    private static final String KEY_LOGIN = "account_third_login";
    private static final String KEY_DEVICE_NO = "account_device_no";

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logged in through a third-party account, not only as a device guest.
     */
    public static boolean isLogin() {
        return getInstance().hasAccount() && AppPrefs.getInstance().getBoolean(KEY_LOGIN, false);
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    private String get(String key) {
        return AppPrefs.getInstance().getString(key, "");
    }

    /**
     * A null sessionId (the device login) keeps the account a guest one. A change of user is
     * announced to the account listeners.
     */
    public synchronized void saveUserInfo(String avatar, String name, String userId, String nick,
                                          String token, String phone, String zyeid, String sessionId) {
        String oldName = getUserName();
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString(KEY_AVATAR, avatar == null ? "" : avatar);
        prefs.putString(KEY_NAME, name == null ? "" : name);
        prefs.putString(KEY_USER_ID, userId == null ? "" : userId);
        prefs.putString(KEY_NICK, nick == null ? "" : nick);
        prefs.putString(KEY_TOKEN, token == null ? "" : token);
        prefs.putString(KEY_PHONE, phone == null ? "" : phone);
        prefs.putString(KEY_ZYEID, zyeid == null ? "" : zyeid);
        prefs.putString(KEY_SESSION_ID, sessionId == null ? "" : sessionId);
        prefs.putBoolean(KEY_LOGIN, sessionId != null);
        if (!TextUtils.equals(oldName, getUserName())) {
            AccountListenerRegistry.getInstance().notifyAccountChanged(getUserId(), getUserName());
        }
    }

    /**
     * Drops the account; the device gets a guest account again at the next registration check.
     */
    public synchronized void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString(KEY_AVATAR, "");
        prefs.putString(KEY_NAME, "");
        prefs.putString(KEY_USER_ID, "");
        prefs.putString(KEY_NICK, "");
        prefs.putString(KEY_TOKEN, "");
        prefs.putString(KEY_PHONE, "");
        prefs.putString(KEY_ZYEID, "");
        prefs.putString(KEY_SESSION_ID, "");
        prefs.putBoolean(KEY_LOGIN, false);
        prefs.putBoolean("IS_NEED_REGISTER", true);
        AccountSessionBase.registerIfNeeded();
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(getUserName());
    }

    public boolean isAccountValid() {
        return hasAccount() && !TextUtils.isEmpty(getUserId());
    }

    /**
     * Gets a guest account for this device when there is none yet (or it must be renewed) and
     * reports the flags of the result.
     */
    public void requestPair(Context context, final PairChangeListener listener) {
        if (isAccountValid() && !AppPrefs.getInstance().getBoolean("IS_NEED_REGISTER", false)) {
            return;
        }
        final DeviceLoginRequest request = new DeviceLoginRequest();
        request.setListener(new SessionStateListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onResult(boolean isSuccess, int errCode) {
                if (isSuccess && listener != null) {
                    listener.onPairChanged(request.isNewlyBound, request.isMerged);
                }
            }
        });
        request.requestGuestLogin();
    }

    /** 用户身份标示 (name) */
    public String getUserName() {
        return get(KEY_NAME);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getNickName() {
        return get(KEY_NICK);
    }

    public String getNickname() {
        return getNickName();
    }

    public String getAvatar() {
        return get(KEY_AVATAR);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public String getZyeid() {
        return get(KEY_ZYEID);
    }

    public String getZysid() {
        return get(KEY_SESSION_ID);
    }

    /**
     * Query fragment naming the user on requests to the app's server.
     */
    public String getUserParams() {
        return "usr=" + CommonUtils.urlEncodeUtf8(getUserName());
    }

    /**
     * The stored device number, first made from the Android id (or a random id without one).
     */
    public synchronized String getDeviceNo(Context context) {
        String deviceNo = get(KEY_DEVICE_NO);
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = DeviceInfo.getAndroidId();
            if (TextUtils.isEmpty(deviceNo)) {
                deviceNo = UUID.randomUUID().toString().replace("-", "");
            }
            AppPrefs.getInstance().putString(KEY_DEVICE_NO, deviceNo);
        }
        return deviceNo;
    }

    public UserInfo getUserInfo() {
        return new UserInfo(getNickName(), getUserId(), getAvatar());
    }

    public String getUserIdText() {
        return isLogin() ? "ID:" + getUserId() : "登录后同步功德数据";
    }

    public String getLoginTip() {
        return "登录后查看我的排名";
    }

    public static class UserInfo {
        public String nickName;
        public String userId;
        public String avatarUrl;

        public UserInfo(String nickName, String userId, String avatarUrl) {
            this.nickName = nickName;
            this.userId = userId;
            this.avatarUrl = avatarUrl;
        }
    }
}
