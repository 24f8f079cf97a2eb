/*
 * Sends third-party platform login or bind requests and turns the HTTP events into
 * AccountUiCallback calls. login picks sendBind or sendLogin from bindMode. Both call refresh()
 * first so the inherited session stamp marks this request as the newest, then post through a fresh
 * CacheHttpChannel with loginListener or bindListener attached. On a response, loginListener
 * parses it with parseLoginResponse, which may save the user, while bindListener only extracts a
 * token with parseTokenResponse. Events that arrive after another session has called refresh() are
 * reported as network errors instead of being parsed.
 */
package com.cybevia.muyujy.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.net.CacheHttpChannel;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginRequest extends AccountSessionBase {

    /**
     * Set once at construction; login reads it on every call to choose between the bind and login
     * endpoints.
     */
    public boolean bindMode = false;
    public CacheHttpChannel request;
    public String account;
    public String extraCode;
    public AccountUiCallback listener;

    public AccountLoginRequest() {
    }

    public AccountLoginRequest(boolean bindMode) {
        this.bindMode = bindMode;
    }

    public OnHttpEventListener loginListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(AbsHttpChannel obj, int type, Object cxt) {
            switch (type) {
                // 请求失败
                case 0:
                    Logger.d("LOG", "---HTTP.EVENT_ON_ERROR---");

                    // isValid fails once any other session has refreshed after this one, so a
                    // superseded request reports a network error rather than a login result.
                    if (!isValid()) {
                        if (listener != null)
                            listener.onNetworkError();
                        return;
                    }

                    if (listener != null) {
                        // errorMessage is whatever the last parse left, which is null if nothing
                        // has been parsed yet on this instance.
                        listener.onLoginResult(false, -1, errorMessage);
                    }

                    break;
                // 收到响应
                case 5:
                    if (!isValid()) {
                        if (listener != null)
                            listener.onNetworkError();
                        return;
                    }
                    // Besides parsing, this may save the account through AccountManager, or fail
                    // with ERROR_CANCELLED when a bind-type action would switch users; errorCode
                    // carries that outcome to the callback.
                    boolean ret = parseLoginResponse((String) cxt);

                    Logger.d("LOG", "Ret:" + ret + " mErrorno:" + errorCode);

                    if (null != listener) {
                        listener.onLoginResult(ret, errorCode, errorMessage);
                    }

                    break;
            }
        }
    };

    public OnHttpEventListener bindListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(AbsHttpChannel obj, int type, Object cxt) {
            switch (type) {
                // 请求失败
                case 0:
                    Logger.d("LOG", "---HTTP.EVENT_ON_ERROR---");

                    if (!isValid()) {
                        if (listener != null)
                            listener.onNetworkError();
                        return;
                    }

                    if (listener != null) {
                        listener.onLoginResult(false, -1, errorMessage);
                    }

                    break;
                // 收到响应
                case 5:
                    if (!isValid()) {
                        if (listener != null)
                            listener.onNetworkError();
                        return;
                    }
                    String token = parseTokenResponse((String) cxt);
                    if (listener != null) {
                        // Success depends on the token alone, so an empty token from either a
                        // nonzero server code or a parse failure gives false.
                        listener.onTokenResult(!StringUtils.isEmpty(token), token);
                    }
                    break;
            }
        }
    };

    public void login(String platcode, int modeid, String code, String openid, String phone, String scope) {
        // Only the first five arguments are forwarded, and name and pwd are always passed as null.
        if (bindMode)
            sendBind(platcode, modeid, code, openid, phone, null, null, scope);
        else
            sendLogin(platcode, modeid, code, openid, phone, null, null, scope);
    }

    public void sendLogin(String platcode, int modeid, String code, String openid, String phone, String name, String pwd, String scope) {

        // An empty platform code is reported as a network error and no request is sent, so the
        // session stamp is left untouched.
        if (TextUtils.isEmpty(platcode)) {
            if (listener != null) {
                listener.onNetworkError();
            }
            return;
        }

        // Refreshing before building the request invalidates any earlier session still waiting,
        // including a guest login in progress, because the stamp is shared by all
        // AccountSessionBase subclasses.
        refresh();
        Map<String, String> mlist = buildLoginParams(platcode, modeid, code, openid, phone, name, pwd, scope);

        // A new channel is created on each call and the field keeps only the latest one; callbacks
        // from older channels are filtered out by isValid.
        request = new CacheHttpChannel();
        request.setOnHttpEventListener(loginListener);

        if (null != listener) {
            // onLoading fires only after the platform check passes, so an empty platform code
            // never shows a loading state.
            listener.onLoading();
        }

        Logger.logParams(NetUrls.oauthLoginUrl, mlist);
        request.postParams(NetUrls.oauthLoginUrl, mlist);
    }

    private Map<String, String> buildLoginParams(String platcode, int modeid, String code, String openid, String phone, String name, String pwd, String scope) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put(RequestParamKeys.KEY_APP_ID, ChannelInfo.appId);
        params.put(RequestParamKeys.KEY_PKG_NAME, DeviceInfo.getPackageName());
        params.put(RequestParamKeys.KEY_CODE, code);
        // The value sent as visitor_id is the account name currently stored in AccountManager.
        params.put(RequestParamKeys.KEY_VISITOR_ID, AccountManager.getInstance().getUserName());
        params.put(RequestParamKeys.KEY_ZYEID, AccountManager.getInstance().getZyeid());
        params.put(RequestParamKeys.KEY_ZYSID, (AccountManager.getInstance().getZysid()));
        params.put(RequestParamKeys.KEY_DEVICE_NO, AccountManager.getInstance().getDeviceNo(AppState.getAppContext()));
        params.put(RequestParamKeys.KEY_PLATFORM, platcode);
        return params;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public void setListener(AccountUiCallback listener) {
        this.listener = listener;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public class RequestParamKeys {
        public static final String KEY_APP_ID = "app_id";
        public static final String KEY_PKG_NAME = "pkg_name";
        public static final String KEY_CODE = "code";
        public static final String KEY_VISITOR_ID = "visitor_id";
        public static final String KEY_ZYEID = "zyeid";
        public static final String KEY_ZYSID = "zysid";
        public static final String KEY_DEVICE_NO = "device_no";
        public static final String KEY_PLATFORM = "platform";
    }

    public class BindParamKeys {
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_VERSION_ID = "version_id";
        public static final String KEY_VER = "ver";
        public static final String KEY_IMEI = "imei";
        public static final String KEY_DEVICE = "device";
        public static final String KEY_BINDINFO = "bindinfo";
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_ENCRYPT_METHOD = "encrypt_method";
        public static final String KEY_IS_BINDME = "is_bindme";
        public static final String KEY_IS_MERGEME = "is_mergeme";
    }

    public void sendBind(final String platcode, final int modeid, final String code, final String openid, final String imei, final String name, final String pwd, final String scope) {
        refresh();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getUserName());// 当前用户id
        params.put("app_id", ChannelInfo.appId);
        params.put("zysid", AccountManager.getInstance().getZysid());
        params.put("code", code);
        params.put("pkg_name", DeviceInfo.getPackageName());
        params.put("platform", platcode);
        request = new CacheHttpChannel();
        request.setOnHttpEventListener(bindListener);
        // Unlike sendLogin, this path does not check the platform code and does not call onLoading
        // before posting.
        request.postParams(NetUrls.checkThirdDelUserUrl, params);

    }

}
