/*
 * Entry activity for WeChat SDK callbacks. onCreate and onNewIntent pass the intent to an IWXAPI
 * made with the app id from ThirdAuthManager, and the activity finishes at once when the SDK does
 * not handle it. Requests are ignored and the activity finishes; responses go to
 * ThirdAuthManager.handleResponse first, then it finishes.
 */
package com.cybevia.muyujy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口：把授权结果交给 ThirdAuthManager。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(),
                ThirdAuthManager.getAppId(getApplicationContext(), ThirdAuthManager.WEIXIN));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdAuthManager.handleResponse(resp);
        finish();
    }
}
