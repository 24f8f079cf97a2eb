package com.cybevia.muyujy.account.thirdAuthor;

/**
 * One result per startAuth. ThirdAuthManager sets info only for RESULT_SUCCESS and a message only
 * for RESULT_FAIL; otherwise info is null and message is "".
 */
public interface AuthCallback {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_FAIL = 3;

    /**
     * @param authorType
     * @param resultType 授权回调状态：1->成功,2->取消,3->失败
     * @param info       授权成功时，返回的用户信息
     * @param message    授权失败的提示信息
     */
    void onResult(String authorType, int resultType, ThirdAuthInfo info, String message);
}
