package com.cybevia.muyujy.account;

import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.net.UtilsKt;
import com.cybevia.muyujy.tools.CommonUtils;

/**
 * Adds the account's parameters to URLs of the app's server.
 */
public class AccountUrlHelper {

    /**
     * Drops an empty usr parameter and appends the current user parameters.
     */
    public static String appendUserParams(String url) {
        String result = url.replace("?usr=&", "?").replace("&usr=&", "&");
        if (result.endsWith("usr=")) {
            result = result.substring(0, result.length() - "usr=".length());
        }
        return UtilsKt.appendParams(result, AccountManager.getInstance().getUserParams());
    }

    /**
     * Pages of the app's server also get the account's session (zyeid, zysid) when they lack it.
     */
    public static String appendAccountParams(String url) {
        if (url == null || !NetUrls.isApiUrl(url) || url.contains("zysid=")) {
            return url;
        }
        AccountManager account = AccountManager.getInstance();
        return UtilsKt.appendParams(url, "zyeid=" + CommonUtils.urlEncodeUtf8(account.getZyeid())
                + "&zysid=" + CommonUtils.urlEncodeUtf8(account.getZysid()));
    }
}
