// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, removed from the build). It plays the WeChat
// app too: sendReq(SendAuth.Req) is answered as WeChat answers after the user agrees, by starting the
// app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp holding a one-time auth code. The code is
// "<openid>:<nonce>", where openid is this install's stand-in WeChat user (kept in private prefs),
// so a server stand-in can tell which WeChat user signed in.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    static final class StandInApi implements IWXAPI {
        /** The API level the stand-in WeChat app reports (a current 8.x client). */
        static final int SUPPORT_API = 0x28000000;
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return id != null && id.length() > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req) || appId == null || appId.length() == 0) {
                return false;
            }
            SendAuth.Req authReq = (SendAuth.Req) req;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.transaction = authReq.transaction;
            resp.state = authReq.state;
            if (!authReq.checkArgs()) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = "scope invalid";
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = openId() + ":" + UUID.randomUUID().toString().replace("-", "");
                resp.url = appId + "://oauth?code=" + resp.code + "&state=" + (authReq.state == null ? "" : authReq.state);
                resp.lang = "zh_CN";
                resp.country = "CN";
            }
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        private String openId() {
            SharedPreferences sp = context.getSharedPreferences("wx_stand_in", Context.MODE_PRIVATE);
            String openId = sp.getString("openid", null);
            if (openId == null) {
                openId = "o" + UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("openid", openId).apply();
            }
            return openId;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            if (extras.getInt("_wxapi_command_type") == SendAuth.COMMAND_SENDAUTH) {
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
            return false;
        }
    }
}
