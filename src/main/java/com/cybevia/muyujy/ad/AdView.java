/*
 * Contract an ad view fulfils so that callers can load it, check readiness and expiry, report
 * display and clicks, and toggle a loading indicator.
 */
package com.cybevia.muyujy.ad;

import android.content.Intent;

public interface AdView {
    //广告是否准备好
    boolean isAdReady();

    //广告是否过期
    boolean isAdExpired();
    //广告被展示
    void onAdShown();
    //广告被点击
    void onAdClicked();
    //点击之后的跳转intent
    Intent getIntent();
    //销毁广告
    void onAdDestroy();
    //设置广告超时
    void setTimeout(long timeout);

    boolean loadAd();

    void hideLoading();

    void showLoading();
}
