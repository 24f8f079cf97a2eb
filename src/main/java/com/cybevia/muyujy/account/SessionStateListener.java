package com.cybevia.muyujy.account;

/**
 * 会话请求状态回调。
 */
public interface SessionStateListener {

    /**
     * 请求发出前回调（用于 UI 进入 loading）。
     */
    void onReset();

    /**
     * 请求结束回调。
     *
     * @param isSuccess 是否成功
     * @param errCode 错误码
     */
    void onResult(boolean isSuccess, int errCode);
}
