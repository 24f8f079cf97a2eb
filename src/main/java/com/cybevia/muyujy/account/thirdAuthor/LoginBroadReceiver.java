/*
 * Turns login intents delivered through ActionObservable into calls on a LoginListener, choosing
 * which callback to call from boolean extras. The Context argument is never read, which fits the
 * null Context that ActionObservable passes.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.Context;
import android.content.Intent;

public class LoginBroadReceiver extends ActionObservable.ActionReceiver {

    public static final String LOGIN_FINISH_ACTION = "MSG_NOTIFIY_LOGIN_FINISH";
    public static final String CHANGE_PWD_SUCCESS_ACTION = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";
    public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess"; // boolean
    public static final String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation"; // boolean

    public LoginListener listener;

    public LoginBroadReceiver(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the intent is silently dropped.
        if (listener != null) {
            boolean loginSuccess = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
            boolean needFinishAnimation = intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION, false);
            // Both extras default to false, so an intent carrying neither reports a failed login
            // through onLoginResult.
            if (needFinishAnimation) {
                listener.onFinishWithAnimation(loginSuccess);
            } else {
                listener.onLoginResult(loginSuccess);
            }
        }
    }

    public interface LoginListener {
        void onLoginResult(boolean success);

        void onFinishWithAnimation(boolean success);
    }
}
