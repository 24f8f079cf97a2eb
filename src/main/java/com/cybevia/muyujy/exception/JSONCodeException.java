/*
 * A checked exception that pairs a message with a numeric code in mCode, which callers compare
 * against the constants below.
 */
package com.cybevia.muyujy.exception;

/**
 * 用于表示接口返回给客户端的错误码异常
 */
public class JSONCodeException extends Exception {

    public static final int UNLOGIN = 50000;
    public static final int UNBIND_PHONE = 50001;
    // 等级不够
    public static final int LEVEL_LOW = 50007;
    public static final int LEVEL_REFUSE = 60002;
    public int mCode;

    public JSONCodeException(int code, String msg) {
        super(msg);
        mCode = code;
    }
}
