package com.cybevia.muyujy.account;

/**
 * 会话守卫接口。
 * 用于判断请求是否仍有效（避免旧回调污染）。
 */
public interface SessionGuard {
    /**
     * 当前会话是否有效。
     */
    boolean isValid();
    /**
     * 刷新会话有效期。
     */
    void refresh();
}
