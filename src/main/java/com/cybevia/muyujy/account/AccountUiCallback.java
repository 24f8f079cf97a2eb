package com.cybevia.muyujy.account;

import androidx.annotation.Nullable;

public interface AccountUiCallback {

    /**
     * 通知结果
     *
     * @param ret    成功或失败
     * @param errNo  错误码
     * @param errMsg 错误信息，当{@code ret}为{@code false}的时候，返回错误信息
     */
    void onLoginResult(boolean ret, int errNo, @Nullable String errMsg);

    /**
     * 回调Token信息
     *
     * @param ret   token是否非空
     */
    void onTokenResult(boolean ret, String token);

    /**
     * 请求之前的Loading动画
     */
    void onLoading();

    /**
     * Also called for superseded sessions, and by sendLogin when platcode is empty.
     */
    void onNetworkError();
}
