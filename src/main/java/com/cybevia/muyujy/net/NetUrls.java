/*
 * Holds the server endpoints and the helpers that prepare requests. Endpoint constants are
 * concatenated from baseUrl once, at class initialization. withCommonParams appends user and
 * common parameters to URLs under baseUrl, buildQueryParams flattens a URL plus extra parameters
 * into one query string, and signHeaders signs path, parameters and a timestamp through sign and
 * signBase64 into X-SIG headers. CacheHttpChannel chains these as buildQueryParams,
 * withCommonParamsAlias, then signHeaders.
 */
package com.cybevia.muyujy.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.AccountUrlHelper;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.dg.ChannelConfig;
import com.cybevia.muyujy.tools.Logger;
import com.torbedor.security.JNISecurity;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 木鱼项目网络请求URL统一管理
 */
public class NetUrls {

    public static String logBaseUrl = "https://logv2.example";

    public static String agreementUrlB = "https://ah2.example/agreement-service/formal/muyu/3c420b38-5f8c-45ae-9744-d26e3f0b3e8f.html";
    public static String agreementUrlC = "https://ah2.example/agreement-service/formal/muyu/025787b8-445e-4c29-ad73-b723cf3c2824.html";
    public static String agreementUrlD = "https://ah2.example/agreement-service/formal/muyu/3631323f-23ec-4346-bb7f-a8a5f2223aa5.html";
    public static String agreementUrlE = "https://ah2.example/agreement-service/formal/muyu/6df7f073-39d0-46b2-bc3b-b687e993fa88.html";
    public static String agreementUrlF = "https://ah2.example/agreement-service/formal/muyu/8fd62016-bbcb-4204-9b71-5c1ea763807b.html";

    /**
     * Both base URLs read the same system property, so setting it makes them equal.
     */
    public static String altBaseUrl = System.getProperty("app.server.url", "https://wooden-fish-alt.example");
    public static String fallbackBaseUrl = System.getProperty("app.server.url", "https://wooden-fish.example");
    /**
     * Mutable; isApiUrl, signHeaders and CacheHttpChannel.getBaseUrl read its current value, while
     * the constants below keep the value it had at class initialization.
     */
    public static String baseUrl = fallbackBaseUrl;

    /**
     * Ab接口
     */
    public static String abUrl = baseUrl + "/bizapi/quick_app/ab";

    public static String agreementUrlK = "https://ah2.example/agreement-service/formal/muyu/f0f8616c-110b-48fe-8c46-1c0ab3155522.html";
    public static String userAgreementUrl = agreementUrlK;
    public static String privacyPolicyUrl = agreementUrlC;
    public static String sdkListUrl = agreementUrlF;
    public static String personalInfoListUrl = agreementUrlE;


    /**
     * Static final strings built once from baseUrl; reassigning baseUrl later does not change
     * them.
     */
    public static final String visitorUrl = baseUrl + "/taiji_user/user/getVisitor";
    public static final String oauthLoginUrl = baseUrl + "/taiji_user/login/loginByOAuthWithCode";
    public static final String deleteUserUrl = baseUrl + "/taiji_user/user/delUser";
    public static final String checkThirdDelUserUrl = baseUrl + "/taiji_user/user/checkThirdDelUser";
    public static final String meritDetailUrl = baseUrl + "/bizapi/muyu/merit/detail";

    /**
     * 上报功德
     */
    public static final String meritReportUrl = baseUrl + "/bizapi/muyu/merit/report";

    public static final String meritResetTodayUrl = baseUrl + "/bizapi/muyu/merit/reset_today";

    /**
     * pk信息
     */
    public static final String pkInfoUrl = baseUrl + "/bizapi/muyu/pk/get_info";


    public static final String meritRankUrl = baseUrl + "/bizapi/muyu/merit/rank_info";

    public static final String pkUserUrl = baseUrl + "/bizapi/muyu/pk/get_pk_user";

    /**
     * pk结果上报
     */
    public static final String pkReportUrl = baseUrl + "/bizapi/muyu/pk/report";

    // 续答数
    public static final String aiAnswerGetUrl = baseUrl + "/bizapi/muyu/ai_answer_num/get";
    public static final String aiAnswerAddUrl = baseUrl + "/bizapi/muyu/ai_answer_num/add";

    /**
     * 流式大模型问答建连
     */
    public static final String chatPath = "/read-wise-scheduler/vendor/sse/muyu_chat";

    /**
     * 获取推送列表
     */
    public static final String pushListUrl = baseUrl + "/bizapi/muyu/push/list";

    /**
     * 应用启动上报
     */
    public static final String startUpUrl = baseUrl + "/bizapi/muyu/start/up";

    /**
     * 配置动态文档
     */
    public static final String configUrl = baseUrl + "/settings_api/app_space/business/get_config";

    /**
     * Returns "" for null and leaves URLs outside baseUrl untouched.
     */
    public static String withCommonParams(String url) {
        if (url == null) {
            return "";
        }


        if (!isApiUrl(url)) {
            return url;
        }

        // A URL carrying "&p2=" or "&p3=" is taken as already parameterized; only user params are
        // added, and only when "usr=" is absent or empty, as in "...&p3=1&usr=&x" or a URL ending
        // in "usr=".
        if (url.indexOf("&p2=") > 0
                || url.indexOf("&p3=") > 0
        ) {
            if (url.indexOf("usr=&") > 0 || url.endsWith("usr=") || url.indexOf("usr=") < 0) {
                return AccountUrlHelper.appendUserParams(url);
            } else {
                return url;
            }
        }
        // Otherwise user params and common params are appended with "&" if a query exists, or with
        // "?" if not.
        if (url.indexOf('?') >= 0) {
            return url + "&" + AccountManager.getInstance().getUserParams() + "&" + ChannelInfo.getCommonParams();
        }
        return url + "?" + AccountManager.getInstance().getUserParams() + "&" + ChannelInfo.getCommonParams();

    }

    // 封装函数
    public static String withCommonParamsAlias(String url) {
        return withCommonParams(url);
    }

    public static String appendURLParam(String url) {
        return withCommonParams(url);
    }



    /**
     * 作用：拼接query
     */
    public static String buildQueryParams(String url, String paramString) {
        String query = null;
        try {
            // The URL's query and paramString are parsed into one map, so a key present in both
            // appears once in the result.
            URL current = new URL(withCommonParamsAlias(url) + "&" + paramString);
            String urlQuery = current.getQuery();
            Map<String, String> paramsMap = QueryParser.parseQuery(urlQuery);
            query = UtilsKt.convertMapToParams(paramsMap, true, false);
        } catch (Exception e) {
        }
        // Null when the URL cannot be parsed or any step throws.
        return query;
    }

    /**
     * 设置签名
     *
     * @param url         当前网络请求URL，含GET方法的query部分
     * @param postContent POST方法请求时的表单内容字符串，方法应为“?key=value&key2value2”格式；若是GET请求，则为空字符串或null
     */
    @SuppressLint("Log 日志打印")
    public static Map<String, String> signHeaders(String url, @Nullable String postContent) {
        Map<String, String> headers = null;

        try {
            // Only URLs with a query are signed; otherwise, or on any exception, the result is
            // null.
            if (url.contains("?") && url.length() > url.indexOf("?")) {

                int basePathLength = NetUrls.baseUrl.length();
                String path = url.substring(basePathLength, url.indexOf("?"));
                String timestamp = String.valueOf(System.currentTimeMillis());

                if (postContent == null) {
                    postContent = "";
                }
                URL currentUrl = new URL(url);
                String urlQuery = currentUrl.getQuery();
                String urlQueryParams = UtilsKt.convertMapToParams(QueryParser.parseQuery(urlQuery), true, false);

                // For a GET the signed text is "&" + query + "&" + path + "&" + timestamp; for a
                // POST it is body + "&&" + path + "&" + timestamp, with the URL query left out.
                String origin = postContent + "&" + (TextUtils.isEmpty(postContent) ? urlQueryParams : "") + "&" + path + "&" + timestamp;
                String sign = sign("RSA-SHA256", origin);
                Logger.info("eva_net_sign", "原始字符：$origin 签名：$si gn");

                headers = new HashMap<>();
                // The timestamp header carries the same millisecond value used in the signed text.
                headers.put("X-AppId", ChannelInfo.appKey);
                headers.put("X-SIG-Timestamp", timestamp);
                headers.put("X-SIG-Alg", "RSA-SHA256");
                headers.put("X-SIG-Sign", sign);
            }
        } catch (Exception e) {
            Log.e("getSignHeaderEva", "url不合法");
            e.printStackTrace();
        }

        return headers;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Prefix match on the current baseUrl; a null url throws here, which withCommonParams avoids
     * by checking first.
     */
    public static boolean isApiUrl(String url) {

        if (url.startsWith(baseUrl)) {
            return true;
        }
        return false;
    }


    // urlType 为 3 时使用正式签名，其余使用沙箱签名
    @NonNull
    public static String sign(@NonNull String algorithm, @NonNull String data) {
        String result = "";
        // Unknown algorithm names return "".
        switch (algorithm) {
            case "RSA-SHA256/EVA":
                result = ChannelConfig.urlType == 3
                        ? signBase64(data, JNISecurity.SZSecEdition.EVA)
                        : signBase64(data, JNISecurity.SZSecEdition.EVA_SANDBOX);
                break;
            case "RSA-SHA256":
                result = ChannelConfig.urlType == 3
                        ? signBase64(data, JNISecurity.SZSecEdition.MY_RELEASE)
                        : signBase64(data, JNISecurity.SZSecEdition.MY_SANDBOX);
                break;
            default:
                break;
        }
        return result;
    }



    public static String signBase64(String data, JNISecurity.SZSecEdition product) {
        // getBytes uses the platform default charset; NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(JNISecurity.sign(product, data.getBytes()), Base64.NO_WRAP);
    }
}
