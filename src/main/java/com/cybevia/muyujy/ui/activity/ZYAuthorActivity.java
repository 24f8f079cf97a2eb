/*
 * Starts a third-party login for the type given in the AuthorType extra, and each path through
 * onCreate finishes the screen. Only "weixin" is supported; a missing or other type is reported to
 * ThirdAuthManager as a parameter failure. For Weixin it checks that the app is installed and its
 * API is supported, then sends an authorization request through the Weixin SDK; a failed check
 * reports failure and shows a toast.
 */
package com.cybevia.muyujy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthInfo;
import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthManager;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.wxapi.WxApiChecker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方帐号登陆
 */
public class ZYAuthorActivity extends Activity {

    /*
     * 认证的类型
     */
    public String authorType;

    public String authInfo;

    private void onAuthSucceeded() {
        this.finish();
        ThirdAuthManager.cancel(authorType);
    }

    /**
     * 授权失败
     * @param errorMessage 错误信息
     */
    private void onAuthFailed(String errorMessage) {
        this.finish();
        ThirdAuthManager.fail(authorType, errorMessage);
    }

    /**
     * 上报认证结果
     *
     * @param authInfo 认证信息
     */
    private void reportAuthResult(ThirdAuthInfo authInfo) {
        // Closes the screen and passes the result to ThirdAuthManager under the current
        // authorType.
        this.finish();
        ThirdAuthManager.succeed(authorType, authInfo);
    }

    /**
     * Uses an exact, case-sensitive match on "weixin"; an empty or other type ends in
     * reportParamError.
     */
    private void startAuthByType() {

        if (TextUtils.isEmpty(authorType)) {
            reportParamError();

        } else if (authorType.equals("weixin")) {

            authWithWeixin();

        } else {
            reportParamError();
        }
    }


    /*
     * 解析参数失败
     */
    private void reportParamError() {
        this.finish();
        // The failure is keyed by authorType, which may be null or empty here.
        ThirdAuthManager.fail(authorType, "Params is Error!");
    }


    private void authWithWeixin() {
        // The app id comes from ThirdAuthManager for the "weixin" type and is used to create the
        // SDK API object.
        String appId = ThirdAuthManager.getAppId(getApplicationContext(), "weixin");

        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), appId);

        // Both checks must pass; otherwise failure is reported with an empty message and the user
        // sees a toast.
        if (!(WxApiChecker.isWeixinInstalled(this, api) && WxApiChecker.isWeixinApiSupported(this, api))) {
            onAuthFailed("");
            AppState.showToastText("您还没有安装微信，或微信版本过低！");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
        req.state = "ZY_iReader";
        // The request goes to the Weixin app and this screen finishes at once, so its outcome is
        // not handled in this class.
        api.sendReq(req);
        this.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if ( intent != null) {
            authorType = intent.getStringExtra("AuthorType");
            authInfo = intent.getStringExtra("authInfo");
        }

        // A missing intent or AuthorType extra stops here with a parameter error.
        if (TextUtils.isEmpty(authorType)) {
            reportParamError();
            return;
        }

        startAuthByType();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
