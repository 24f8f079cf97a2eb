package com.cybevia.muyujy.account.thirdAuthor;

/**
 * 三方授权认证的信息
 */
public class ThirdAuthInfo {

    public String authorType; // 授权平台的类型
    /**
     * ThirdAuthStore.isValid looks only at this field.
     */
    public String uid;
    public String accessToken;
    public String openId;
    /**
     * ThirdAuthStore writes 0 here to mark the info cleared.
     */
    public long expiresIn;

    /**
     * 指代 第三方授权信息
     *
     * @param authorType 授权平台的类型，如 {@link ThirdAuthManager#WEIBO}、{@link
     *                   ThirdAuthManager#WEIXIN}、{@link ThirdAuthManager#QQ}、{@link
     *                   ThirdAuthManager#AP_SHARE}
     */
    public ThirdAuthInfo(String authorType) {
        this.authorType = authorType;
    }
}
