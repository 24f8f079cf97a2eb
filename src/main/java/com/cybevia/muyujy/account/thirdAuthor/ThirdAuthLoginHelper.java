/*
 * Starts a third-party login or sign-up from UI code: each call builds a fresh
 * AccountLoginRequest, attaches the stored AccountUiCallback and runs a ThirdAuthCallbackHandler
 * for the given author type. login and signUp differ only in the request constructor, with signUp
 * passing true. A repeated call within 200 ms is ignored via CommonUtils.isRapidClickWithin.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cybevia.muyujy.account.AccountLoginRequest;
import com.cybevia.muyujy.account.AccountUiCallback;
import com.cybevia.muyujy.tools.CommonUtils;

public class ThirdAuthLoginHelper {

    public Context context;
    public AuthListener callback;
    public LoginStateListener listener;
    public AccountLoginRequest account;
    public Handler handler;
    public AccountUiCallback accountListener;

    public ThirdAuthLoginHelper(Context context) {
        this.context = context;
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void login(String authorType) {
        if (CommonUtils.isRapidClickWithin(200L)) {
            return;
        }
        // 登陆
        account = new AccountLoginRequest();
        // The listener is read at this moment, so setAccountListener must be called before login
        // or signUp to affect this request.
        account.setListener(accountListener);
        new ThirdAuthCallbackHandler(account).start(context, authorType);
    }

    public void signUp(String authorType) {
        if (CommonUtils.isRapidClickWithin(200L)) {
            return;
        }
        // 注册
        account = new AccountLoginRequest(true);
        account.setListener(accountListener);
        new ThirdAuthCallbackHandler(account).start(context, authorType);
    }

    public void setAccountListener(AccountUiCallback listener) {
        this.accountListener = listener;
    }

    public void setCallback(AuthListener callback) {
        this.callback = callback;
    }

    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }

    public interface AuthListener {
        void onSuccess(String openid);

        void onCancel();
    }

    public interface LoginStateListener {

        void onFinished(boolean result);

        void onStateChanged(boolean show, boolean needClientFinish);

        void onError(int code, String respMsg, String showMsgFromUser);
    }
}
