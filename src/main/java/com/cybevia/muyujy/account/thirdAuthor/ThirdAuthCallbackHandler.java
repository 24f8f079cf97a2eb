/*
 * Bridges a third-party authorization result into an account login request. start hands the
 * callback field to ThirdAuthManager, which calls it once with the outcome, and a success is
 * turned into arguments for AccountLoginRequest.login. Cancel and failure results stop here.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.Context;

import com.cybevia.muyujy.account.AccountLoginRequest;

public class ThirdAuthCallbackHandler {

    public AccountLoginRequest account;

    public AuthCallback callback = new AuthCallback() {

        /**
         * @param authorType
         * @param resultType 授权回调状态：1->成功,2->取消,3->失败
         * @param info       授权用户信息
         * @param message    授权失败附带信息
         */
        @Override
        public void onResult(String authorType, int resultType, ThirdAuthInfo info, String message) {
            //回调转发出来
            onAuthResult(authorType, resultType, info, message);
        }
    };

    public ThirdAuthCallbackHandler(AccountLoginRequest account) {
        this.account = account;
    }

    private void onAuthResult(String authorType, int resultType, ThirdAuthInfo info, String message) {
        int type = 0;
        String authType = authorType;
        // Only the WEIXIN type is mapped, to the name "weixin" and code 2; any other type passes
        // its name through with code 0. Switching on a String needs authorType to be non-null.
        switch (authorType) {
            case ThirdAuthManager.WEIXIN:
                authType = "weixin";
                type = 2;
                break;
        }
        //授权返回的结果
        if (resultType == AuthCallback.RESULT_SUCCESS) {
            String openid = info.uid;
            String accessToken = info.accessToken;
            // expiresIn is a long turned into text; the WeChat path in
            // ThirdAuthManager.handleResponse never sets it, so it arrives as "0".
            String expiresTime = info.expiresIn + "";
            String source = info.openId;
            if (account != null) {
                account.login(authType, type, openid, accessToken, expiresTime, source);
            }
        }
    }

    public void start(Context context, String weixin) {
        ThirdAuthManager.login(context, weixin, callback);
    }
}
