/*
 * Declares a reset callback and a result callback that carries success, phone, code, password,
 * token, and new-account and merged flags.
 */
package com.cybevia.muyujy.account;

/**
 * 注册结果监听。
 */
public interface RegisterResultListener {

    void onRegisterReset();

    void onRegisterResult(boolean success, String phone, int code,
                          String psw, String token, boolean isNew, boolean isMerged);

}
