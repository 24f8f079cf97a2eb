/*
 * Full-screen splash view that fills its parent with the splash background and fulfils AdView
 * without any ad. Readiness and expiry report false, loadAd reports true, getIntent returns null
 * and the ad callbacks have empty bodies. Its only behaviour is an optional progress bar at the
 * bottom, which is created hidden during construction and toggled by showLoading and hideLoading.
 */
package com.cybevia.muyujy.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ad.AdView;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.view.BallProgressBar;

public class WelcomeAdViewDummy extends FrameLayout implements AdView{
    public BallProgressBar progressBar;
    public boolean showProgress;

    public static final int BOTTOM_REFERENCE_HEIGHT = 253;
    public static final int BOTTOM_AREA_HEIGHT = 105;
    public static final int PROGRESS_BAR_SIZE = 55;

    public Paint paint;


    /**
     * Only this constructor can enable the progress bar. showProgress must be set before initView
     * reads it, and the other constructors leave it false, so progressBar stays null for them.
     */
    public WelcomeAdViewDummy(Context context, boolean showProgressBar) {
        super(context);
        this.showProgress = showProgressBar;
        initView();
    }

    public WelcomeAdViewDummy(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView();
    }
    public WelcomeAdViewDummy(Context context){
        super(context);
        initView();
    }

    private void initView(){
        Logger.debug("WelcomeAdViewDummy", "欢迎页 ------ 创建");

        setBackground(AppState.getAppContext().getResources().getDrawable(R.drawable.splash_bg));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));


        if (showProgress) {
            initProgressBar();
        }


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * The bar is WRAP_CONTENT wide, PROGRESS_BAR_SIZE tall and placed with gravity BOTTOM. Its
     * bottom margin is half the screen height left above the reference area, plus half the bottom
     * area, minus the bar size.
     */
    private void initProgressBar() {
        progressBar = new BallProgressBar(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.resDpToPx(getResources(), PROGRESS_BAR_SIZE));
        layoutParams.gravity = Gravity.BOTTOM;
        int heightPx = getResources().getDisplayMetrics().heightPixels;
        int bottomAreaHeight = CommonUtils.resDpToPx(getResources(), BOTTOM_AREA_HEIGHT);
        int adjustedBottomAreaHeight = CommonUtils.resDpToPx(getResources(), BOTTOM_REFERENCE_HEIGHT);
        int progressBarSize = CommonUtils.resDpToPx(getResources(), PROGRESS_BAR_SIZE);
        // With a 2000 px screen and converted sizes of 506, 210 and 110, the margin is (2000 -
        // 506) / 2 + 210 / 2 - 110 = 747 + 105 - 110 = 742, using integer division throughout.
        layoutParams.bottomMargin = (heightPx - adjustedBottomAreaHeight) / 2 + bottomAreaHeight / 2 - progressBarSize;
        progressBar.setVisibility(GONE);
        addView(progressBar, layoutParams);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public boolean isAdExpired() {
        return false;
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public void onAdDestroy() {

    }

    @Override
    public void setTimeout(long timeout) {
    }

    @Override
    public boolean loadAd() {
        return true;
    }

    /**
     * Both loading methods check for null because progressBar exists only when showProgress was
     * set at construction.
     */
    @Override
    public void hideLoading() {
        if (progressBar!=null&&progressBar.getVisibility() == VISIBLE) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void showLoading() {
        if(progressBar!=null) {
            progressBar.setVisibility(VISIBLE);
        }
    }
}
