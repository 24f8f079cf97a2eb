/*
 * Coordinates third-party authorization. startAuth stores one pending AuthCallback per author type
 * and launches ZYAuthorActivity with that type. The provider's result later comes back through
 * succeed, cancel or fail, or for WeChat through handleResponse, and deliver hands it to the
 * stored callback and forgets it. The static callbacks map is the shared state: startAuth, login
 * and handleResponse lock the class, while succeed, cancel and fail lock LOCK. getAppId and the
 * token helpers map author types to configured IDs and to tokens kept by ThirdAuthStore.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.cybevia.muyujy.ui.activity.ZYAuthorActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ThirdAuthManager {

    public static class AuthResult {

        public int resultType;
        public ThirdAuthInfo info;
        public String message;
        public String authorType;

        public static String getAuthorType(AuthResult result) {
            return result.authorType;
        }

        public static int getResultType(AuthResult result) {
            return result.resultType;
        }

        public static ThirdAuthInfo getInfo(AuthResult result) {
            return result.info;
        }

        public static String getMessage(AuthResult result) {
            return result.message;
        }

        /**
         * @param authorType
         * @param resultType 授权回调状态：1->成功,2->取消,3->失败
         * @param info       授权成功时，返回的用户信息
         * @param message    授权失败的提示信息
         */
        public AuthResult(String authorType, int resultType, ThirdAuthInfo info,
                          String message) {
            this.resultType = resultType;
            this.info = info;
            this.message = message;
            this.authorType = authorType;
        }
    }

    // 授权方式
    public static final String QQ = "qq";
    public static final String WEIXIN = "weixin";
    public static final String WEIBO = "weibo";
    public static final String AP_SHARE = "ap_share";
    public static final String DOUYIN = "douyin";

    // 授权 scope
    public static final String USER_INFO_SCOPE = "user_info";
    public static final String SCOPE = "snsapi_message,snsapi_userinfo,snsapi_friend";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID"; // QQ授权ID
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID"; // 微博授权ID
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"; // 微信授权ID
    public static final String AP_SHARE_APP_ID = "YOUR_AP_SHARE_APP_ID"; // ap_share授权ID
    public static final String DOUYIN_CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY"; // 抖音授权ID

    /**
     * 站点地址
     */
    public static final String SITE_URL = "https://www.reader.example";
    public static final String ZY_READER_TAG = "ZY_iReader";

    // 回调分发使用的锁
    public static final Object LOCK = new Object();

    // 各个回调的集合
    public static final ArrayMap<String, AuthCallback> callbacks = new ArrayMap<>();

    /**
     * 根据授权方式返回对应的应用ID
     */
    public static final String getAppId(Context context, String authorType) {
        // An empty package name yields an empty ID regardless of type; authorType must be non-null
        // since equals is called on it, and an unknown type also gives "".
        String myPkgName = context.getApplicationContext().getPackageName();
        if (myPkgName == null || myPkgName.equals("")) {
            return "";
        }
        if (authorType.equals(QQ)) {
            return QQ_APP_ID;
        }
        if (authorType.equals(WEIXIN)) {
            return WEIXIN_APP_ID;
        }
        if (authorType.equals(WEIBO)) {
            return WEIBO_APP_ID;
        }
        if (authorType.equals(AP_SHARE)) {
            return AP_SHARE_APP_ID;
        }
        if (authorType.equals(DOUYIN)) {
            return DOUYIN_CLIENT_KEY;
        }
        return "";
    }

    /**
     * 清除授权
     *
     * @param context
     * @param authorType
     */
    public final static synchronized void clearAuth(Context context, String authorType) {
        ThirdAuthStore.clearAuth(context, authorType);
    }

    /**
     * 获取保存的 accessToken
     */
    public final static synchronized String getAccessToken(Context context, String authorType) {
        // ThirdAuthStore.load returns null only for a null context, so otherwise this returns the
        // stored token, or "" when none was saved.
        ThirdAuthInfo info = ThirdAuthStore.load(context, authorType);
        if (info == null) {
            return "";
        } else {
            return info.accessToken;
        }
    }

    /**
     * 分发回调
     *
     * @param authorType
     * @param result
     */
    public static void deliver(String authorType, AuthResult result) {
        AuthCallback callback = callbacks.get(authorType);
        if (callback != null) {
            //分发回调
            callback.onResult(AuthResult
                    .getAuthorType(result), AuthResult
                    .getResultType(result), AuthResult
                    .getInfo(result), AuthResult.getMessage(result));
        }
        // Removal happens whether or not a callback was found, so each startAuth gets at most one
        // result. Because removal follows the call, a callback that starts a new authorization of
        // the same type from inside onResult loses that new entry here.
        callbacks.remove(authorType);
    }

    public static void removeCallback(AuthCallback callback) {
        if (callbacks.size() > 0) {
            if (callback != null) {
                if (callbacks.containsValue(callback)) {
                    //删除全部的回调
                    while (callbacks.values().remove(callback)) {
                    }
                }
            }
        }
    }

    /**
     * 成功回调
     *
     * @param authorType
     * @param info
     */
    public static final void succeed(String authorType, ThirdAuthInfo info) {
        synchronized (LOCK) {
            // Success carries the info and an empty message; cancel and fail below pass null info.
            deliver(authorType, new AuthResult(authorType, AuthCallback.RESULT_SUCCESS, info, ""));
        }
    }

    /**
     * 取消回调
     *
     * @param authorType
     */
    public static final void cancel(String authorType) {
        synchronized (LOCK) {
            deliver(authorType, new AuthResult(authorType, AuthCallback.RESULT_CANCEL, null, ""));
        }
    }

    /**
     * 失败回调
     *
     * @param authorType
     * @param message
     */
    public static final void fail(String authorType, String message) {
        synchronized (LOCK) {
            deliver(authorType, new AuthResult(authorType, AuthCallback.RESULT_FAIL, null, message));
        }
    }

    /**
     * 登陆调用
     *
     * @param context
     * @param authorType
     * @param callback
     */
    public final static synchronized void login(Context context, String authorType, AuthCallback callback) {
       startAuth(context, authorType, callback,"");
    }

    /**
     * 授权调用
     *
     * @param context
     * @param authorType
     * @param callback
     */
    public final static synchronized void startAuth(Context context, String authorType, AuthCallback callback, String authInfo) {
        // 必须在主线程调用
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (context == null) {
            return;
        }
        // 存入分发的回调
        callbacks.put(authorType, callback);
        Intent intent = new Intent();
        intent.putExtra("AuthorType", authorType);
        intent.putExtra("authInfo", authInfo);
        intent.setClass(context, ZYAuthorActivity.class);
        // NEW_TASK lets a non-Activity context start the activity; SINGLE_TOP reuses the instance
        // if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 微信授权结果处理
     *
     * @param resp
     * @return true表示为微信授权回调的结果，否则为false。
     */
    public final static synchronized boolean handleResponse(BaseResp resp) {
        if (resp == null) {
            return false;
        }

        // 仅处理微信授权回调（类型 1）
        if (resp.getType() == 1 && callbacks.get(WEIXIN) != null) {
            switch (resp.errCode) {
                // 用户同意授权
                case BaseResp.ErrCode.ERR_OK:
                    Bundle bundle = new Bundle();
                    resp.toBundle(bundle);
                    String code = bundle.getString("_wxapi_sendauth_resp_url"); // 授权码
                    String openId = bundle.getString("_wxapi_sendauth_resp_token"); // openId
                    // The value read under the url key is checked and stored as accessToken, and
                    // the token value becomes uid; openId and expiresIn stay unset. Example:
                    // ERR_OK with an empty url value calls fail, so the callback gets result 3.
                    if (code == null || code.equals("")) {
                        // 授权失败
                        fail(WEIXIN, "");
                    } else {
                        ThirdAuthInfo info = new ThirdAuthInfo(WEIXIN);
                        // 保存openId
                        info.uid = openId;
                        info.accessToken = code;
                        succeed(WEIXIN, info);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    cancel(WEIXIN);
                    break;
                default:
                    fail(WEIXIN, "");
                    break;
            }
            return true;
        }
        return false;
    }

}
