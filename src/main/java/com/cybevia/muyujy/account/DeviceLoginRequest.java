/*
 * Requests a guest account for this device and stores it. requestGuestLogin throttles calls
 * through the static lastGuestRequestTime, refreshes the shared session stamp, and posts the app
 * id and device number as an encoded form. On a response it runs parseGuestResponse, which saves
 * the account through AccountManager when the server code is 0 and any accountChecker agrees. A
 * successful result clears the IS_NEED_REGISTER preference that registerIfNeeded reads.
 */
package com.cybevia.muyujy.account;

import androidx.collection.ArrayMap;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.monitor.sensor.TFReporter;
import com.cybevia.muyujy.net.CacheHttpChannel;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;

import org.json.JSONObject;

public class DeviceLoginRequest extends AccountSessionBase {

    public class DeviceParamKeys {

        public static final String KEY_APP_ID = "app_id";

        public static final String KEY_DEVICE_NO = "device_no";
    }

    /**
     * 注册账号字段定义。
     */
    public class GuestResponseKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_BODY = "body";
        //用户身份标示
        public static final String KEY_NAME = "name";
        //昵称
        public static final String KEY_NICK = "nick";
        //用户id
        public static final String KEY_USER_ID = "user_id";
        public static final String KEY_ZYEID = "zyeid";
        //手机号
        public static final String KEY_PHONE = "phone";
        //访客登录token
        public static final String KEY_ACCESS_TOKEN = "accessToken";
    }

    /**
     * Because this is static, the throttle applies across all instances; it is set before sending,
     * so even a failed request blocks the next two minutes.
     */
    public static long lastGuestRequestTime;
    public SessionStateListener listener;

    private Map<String, String> buildGuestParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(DeviceParamKeys.KEY_APP_ID, ChannelInfo.appId);
        //设备号
        params.put(DeviceParamKeys.KEY_DEVICE_NO, AccountManager.getInstance().getDeviceNo(AppState.getAppContext()));
        return params;
    }


    public void setListener(SessionStateListener listener) {
        this.listener = listener;
    }

    private boolean parseGuestResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Unlike the base class parser, this reads no msg field, so errorMessage keeps its
            // previous value.
            errorCode = jsonObject.getInt(GuestResponseKeys.KEY_CODE);
            if (errorCode != 0) {
                return false;
            }

            JSONObject body = jsonObject.getJSONObject(GuestResponseKeys.KEY_BODY);
            String userId = body.optString(GuestResponseKeys.KEY_NAME);
            String userid = body.optString(GuestResponseKeys.KEY_USER_ID);
            String nickname = body.optString(GuestResponseKeys.KEY_NICK, "");
            String token = body.optString(GuestResponseKeys.KEY_ACCESS_TOKEN, "");
            String zyeid = body.optString(GuestResponseKeys.KEY_ZYEID, "");
            String phone = body.optString(GuestResponseKeys.KEY_PHONE, "");

            if (accountChecker != null) {
                // A refusal stops the save and the method reports failure; this path has no
                // allowMerge fallback.
                if (!accountChecker.canMerge(AccountManager.getInstance().getUserName(), userId)) {
                    return false;
                }
            }

            // Avatar and session id are saved as null, since this parser reads neither from the
            // response.
            AccountManager.getInstance().saveUserInfo(null, userId, userid,
                    nickname, token, phone, zyeid, null);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }


    /**
     * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
     */
    public static final int MIN_INTERVAL_MS = 2 * 60 * 1000;

    public void requestGuestLogin() {
        long now = System.currentTimeMillis();
        // Math.abs makes a clock moved backwards count as well. For example, a previous time of
        // 1,000,000 and a now of 1,090,000 differ by 90000, which is below 120000, so the call
        // returns.
        if (Math.abs(now - lastGuestRequestTime) < MIN_INTERVAL_MS) {
            return;
        }
        lastGuestRequestTime = now;
        refresh();

        CacheHttpChannel request = new CacheHttpChannel();

        String url = NetUrls.visitorUrl;
        Map<String, String> params = buildGuestParams();
        if (listener != null) {
            // This is called before the request is posted, so a listener sees onReset even when
            // the response is later discarded as stale.
            listener.onReset();
        }

        request.postForm(url, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel abs, int event, Object ctx) {
                switch (event) {
                    // 请求失败
                    case 0:
                        // Stale events return silently here, whereas AccountLoginRequest reports
                        // them as network errors.
                        if (!isValid()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onResult(false, AccountSessionBase.ERROR_UNKNOWN);
                        }
                        break;

                    // 收到响应
                    case 5:
                        if (!isValid()) {
                            return;
                        }
                        boolean ret = parseGuestResponse((String) ctx);
                        Logger.d("GuestLogin", (String) ctx);
                        if (!ret) {
                            if (listener != null) {
                                // Any parse or checker failure is reported as ERROR_UNKNOWN rather
                                // than the server's code.
                                listener.onResult(false, AccountSessionBase.ERROR_UNKNOWN);
                            }
                            return;
                        }

                        AppPrefs.getInstance().putBoolean("IS_NEED_REGISTER", false);
                        if (listener != null) {
                            // errorCode is 0 on this path, because parseGuestResponse returns true
                            // only after reading a zero code.
                            listener.onResult(ret, errorCode);
                        }
                        TFReporter.INSTANCE.report(1);
                        break;
                }
            }
        }, CommonUtils.buildEncodedParams(params));
    }
}
