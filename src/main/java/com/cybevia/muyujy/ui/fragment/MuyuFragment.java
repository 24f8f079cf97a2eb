/*
 * Drives a wooden-fish tapping screen: each tap reported by MuyuView adds one to the shared
 * counter in MuyuDataProvider, refreshes the today/total labels and may play a Lottie animation
 * chosen by the presenter. The auto-beat and mute switches live in WoodenFishHelper; the cached
 * fields here are always re-read from it before the view is updated. Auto-beat is paused on
 * fragment pause, screen-off broadcasts and the lifecycle listener's reject event, and resumes
 * only while both screenOn and resumed are true. The presenter handles server work: reporting
 * clicks on pause and back press, fetching totals, resetting today, and loading PK info.
 */
package com.cybevia.muyujy.ui.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.ad.inter.AdListenerAdapter;
import com.cybevia.muyujy.app.AgreementListener;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ApplicationLifeManager;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.databinding.LayoutMyyuBinding;
import com.cybevia.muyujy.model.bean.MeritQueryBody;
import com.cybevia.muyujy.model.bean.PKInfoBody;
import com.cybevia.muyujy.model.bean.SkinEffectWrapper;
import com.cybevia.muyujy.presenter.MuYuPresenter;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.sp.SPHelper2;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.tools.WoodenFishHelper;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.NetworkUtils;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.ui.dialog.PKDialogManager;
import com.cybevia.muyujy.ui.dialog.WoodenFishEffectSettingDialog;
import com.cybevia.muyujy.ui.view.NightAnimateMainTabFrameLayout;
import com.cybevia.muyujy.ui.view.ToastHelper;
import com.cybevia.muyujy.ui.widget.MuyuView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public class MuyuFragment extends BaseFragment<MuYuPresenter> implements MuyuView.ClickListener, View.OnClickListener {

    public static final String TAG = "MuyuFragment";
    public LayoutMyyuBinding binding;
    public PKInfoBody pkInfo;
    public View containerView;
    /**
     * Checked together with screenOn in resumeAutoClick, so a screen-on broadcast or a listener
     * event cannot restart auto-beat while the fragment is paused.
     */
    public boolean resumed; // fragment 是否在onResume周期内

    /**
     * Called by MuyuView when an auto-click run finishes; the stored state is set to the opposite
     * of the cached flag and the UI is rebuilt from it, e.g. autoBeatOn true stores false and the
     * view returns to manual mode.
     */
    @Override
    public void autoClickFinish() {
        Logger.d(TAG, "------- autoClickFinish");
        WoodenFishHelper.getInstance().updateAutoBeatState(!autoBeatOn);
        refreshAutoBeatUi();
    }

    public MuyuFragment() {
        setPresenter(new MuYuPresenter(this));
        // Registered once per instance in the constructor; onAgree resumes and onReject pauses
        // auto-beat, and the resume still passes the screenOn/resumed gate.
        ApplicationLifeManager.getInstance().addLifecycleListener(new AgreementListener() {
            @Override
            public void onAgree() {
                Logger.d(TAG, "onApplicationForground");
                resumeAutoClick();
            }

            @Override
            public void onReject() {
                Logger.d(TAG, "onApplicationBackgroud: 置后台");
                pauseAutoClick();
            }
        });
    }

    @Override
    public String getBarTab() {
        return "木鱼";
    }

    @NonNull
    @Override
    public String getPage() {
        return "木鱼页";
    }

    @NonNull
    @Override
    public String getPageType() {
        return "muyu";
    }

    @Override
    public String getEnterEvent() {
        return "enter_muyu_page";
    }

    public WoodenFishEffectSettingDialog settingDialog;

    /**
     * Cached copy of WoodenFishHelper's auto-beat state, rewritten by refreshAutoBeatUi; onClick
     * and autoClickFinish toggle from this copy.
     */
    public boolean autoBeatOn = false; // 自动敲击的模式开关
    public boolean muteMode = true; // 静音开关
    /**
     * Starts true because no screen broadcast has arrived yet when the fragment is created.
     */
    public boolean screenOn = true; // 记录屏幕是否亮着

    public static MuyuFragment newInstance(Bundle args) {
        MuyuFragment fragment = new MuyuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LayoutMyyuBinding.inflate(inflater, container, false);
        // Kept so refreshBeatView can ask the tab container to redraw its background when it is a
        // NightAnimateMainTabFrameLayout.
        containerView = container;
        initView();
        registerScreenReceiver();
        Logger.d("MuyuDataProvider", "onCreateView: " + MuyuDataProvider.INSTANCE.getCurrentClickCount());
        return binding.getRoot();
    }

    /**
     * SCREEN_OFF records the flag and pauses auto-beat; SCREEN_ON records it and tries to resume,
     * which still requires the fragment to be resumed.
     */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            Logger.d(TAG, "onReceive: " + intent.getAction());
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
                Logger.d(TAG, "onReceive: 锁屏");
                pauseAutoClick();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
                resumeAutoClick();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(screenReceiver);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts are only delivered to receivers registered at runtime, so the
        // filter is attached to the hosting activity here.
        if (getActivity() != null) {
            getActivity().registerReceiver(screenReceiver, intentFilter);
        }
    }

    private void initView(){
        binding.muyuView.setTextColor(Color.WHITE);
        binding.muyuView.addClickListener(this);
        binding.tvPk.setOnClickListener(this);
        binding.tvRank.setOnClickListener(this);
        binding.tvSetting.setOnClickListener(this);
        binding.llAutoBeat.setOnClickListener(this);
        binding.llMute.setOnClickListener(this);
        binding.tvResetToday.setOnClickListener(this);
        // A stored auto-beat setting that is on is switched off before the first refresh, so
        // refreshAutoBeatUi below reads the switched-off state and the screen opens in manual
        // mode.
        autoBeatOn = WoodenFishHelper.getInstance().isAutoBeatTurnOn();
        if (autoBeatOn){
            WoodenFishHelper.getInstance().updateAutoBeatState(false);
        }
        refreshBeatView();
        refreshAutoBeatUi();
        refreshMuteUi();
    }

    private void refreshCountViews() {
        // Today's count is shown as a raw number while the total uses the provider's own
        // formatting.
        binding.tvTodayCount.setText(String.valueOf(MuyuDataProvider.INSTANCE.getTodayClickCount()));
        binding.tvTotalCount.setText(MuyuDataProvider.INSTANCE.formatTotalCountStr());
    }

    private void requestPkInfo() {
        // The progress dialog shown here is hidden in getPkInfoResult once the presenter returns
        // PK data.
        showProgressDialog("正在加载...");
        mPresenter.getPkInfo();
    }

    private void showSettingDialog() {
        // The dialog is reused while non-null; the dismiss callback below clears it, so the next
        // open builds a fresh dialog with its config callback attached again.
        if (settingDialog == null) {
            settingDialog = WoodenFishEffectSettingDialog.newInstanceForWoodenFish();
            // Applies each changed setting to the view while the dialog is still open; the null
            // return satisfies the Kotlin Unit-returning lambda.
            settingDialog.addMuYUConfigChangeCallback((autoBeatConfigChange, intervalConfigChange, effectTimeConfigChange) -> {
                if (autoBeatConfigChange) {
                    refreshAutoBeatUi();
                }

                if (intervalConfigChange) {
                    binding.muyuView.setClickInterval(WoodenFishHelper.getInstance().getCurrentBeatInterval());
                }
                if (effectTimeConfigChange) {
                    binding.muyuView.setAutoClickTime(WoodenFishHelper.getInstance().getCurrentBeatLength());
                }
                return null;
            });
        }
        if (!settingDialog.isShowing()) {
            // On dismiss every UI group is refreshed, since the dialog may have changed auto-beat,
            // mute, skin, vibration or pray text.
            settingDialog.show(requireActivity().getSupportFragmentManager(), "wooden_fish_setting", dialog -> {
                settingDialog = null;
                refreshAutoBeatUi();
                refreshMuteUi();
                refreshBeatView();
                return null;
            });
        }

    }

    private void refreshAutoBeatUi() {
        autoBeatOn = WoodenFishHelper.getInstance().isAutoBeatTurnOn();
        binding.ivAutoBeat.setImageResource(autoBeatOn ? R.drawable.icon_click_active : R.drawable.icon_click_auto);
        // The label names the mode a tap would switch to: when auto-beat is on it offers manual
        // tapping.
        binding.tvAutoBeat.setText(autoBeatOn ? "手动敲击" : "自动敲击");
        binding.muyuView.setAutoClick(autoBeatOn);
    }

    private void refreshMuteUi() {
        muteMode = WoodenFishHelper.getInstance().inMuteMode();
        binding.ivMute.setImageResource(muteMode ? R.drawable.icon_voice_close : R.drawable.icon_voice_open);
        binding.tvMute.setText(muteMode ? "取消静音" : "静音");
        binding.muyuView.setVoice(muteMode);


    }

    public void reportClickCount() {
        mPresenter.reportClickCount();
    }

    @Override
    public void onClick(View view) {
        // Taps arriving too close together are dropped before any branch runs.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if (view == binding.tvPk){ // 点击PK
            if (NetworkUtils.isNoNetwork()) {
                ToastHelper.showToast(AppState.getStringById(R.string.net_error_tip));
            } else {
                // Both a closed ad and a failed ad load continue to requestPkInfo, so the PK
                // request goes ahead whether or not an ad appears.
                AdLoader.INSTANCE.loadRewardOrInsertAd(getActivity(), "MUYU_INSERT", mSelfRenderAdContainer, new AdListenerAdapter() {
                    @Override
                    public void onAdClose(@NonNull String adScene) {
                        super.onAdClose(adScene);
                        requestPkInfo();
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull String adScene) {
                        super.onAdLoadFailed(adScene);
                        requestPkInfo();
                    }
                });
            }
        } else if (view == binding.tvRank) { // PK排名
            getCoverFragmentManager().addFragment(MeritRankFragment.newInstance(FROM.MuYu));
        } else if (view == binding.tvSetting) { // 木鱼设置
            showSettingDialog();
        } else if (view == binding.llAutoBeat) { // 自动敲击
            // Turning auto-beat off first reports the accumulated count through the overload
            // taking true; turning it on reports nothing.
            boolean autoClick = !autoBeatOn;
            if (!autoClick) {
                mPresenter.reportClickCount(true);
            }
            WoodenFishHelper.getInstance().updateAutoBeatState(autoClick);
            refreshAutoBeatUi();
        } else if (view == binding.llMute) { // 静音模式
            // Toggles from the cached flag; refreshMuteUi then re-reads the stored value to update
            // the icon, text and view.
            WoodenFishHelper.getInstance().updateMuteState(!muteMode);

            refreshMuteUi();
        } else if (view == binding.tvResetToday) { // 重置今日功德
            // The presenter reports pending clicks before it resets today's count.
            mPresenter.resetTodayClickCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed first blocks any resume attempt arriving during pause, then pending
        // clicks are reported before auto-beat stops.
        resumed = false;
        reportClickCount();
        pauseAutoClick();
    }

    public void resumeAutoClick() {
        Logger.d(TAG, "------- resumeAutoClickIfNeed screenOn:" + screenOn + " isResumed:" + resumed);
        // Both conditions must hold, e.g. screen on while the fragment is paused, or resumed while
        // the screen is off, leaves auto-beat paused.
        if (!screenOn || !resumed) return;

        binding.muyuView.pauseOrResumeState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Server totals are requested on every resume before auto-beat restarts.
        fetchTotalClickCount();
        resumeAutoClick();
    }

    /**
     * Only a true argument zeroes the unreported current count and today's count; the total is
     * left as stored.
     */
    public void resetClickCount(boolean bUpdated)
    {
        if(bUpdated)
        {
            MuyuDataProvider.INSTANCE.setCurrentClickCount(0);
            MuyuDataProvider.INSTANCE.setTodayClickCount(0);
            refreshCountViews();
        }
    }

    /**
     * Both counts start from the local unreported taps and add the server values, e.g. 5 local
     * taps, server today 20 and total 300 give today 25 and total 305; with null info both become
     * the local count.
     */
    public void onMeritQueried(MeritQueryBody info) {
        int todayClickCount = MuyuDataProvider.INSTANCE.getCurrentClickCount();
        int totalClickCount = MuyuDataProvider.INSTANCE.getCurrentClickCount();
        if (info != null) {
            todayClickCount += info.getToday_muyu_merit_num();
            totalClickCount += info.getMerit_num();
        }
        MuyuDataProvider.INSTANCE.setTodayClickCount(todayClickCount);
        MuyuDataProvider.INSTANCE.setTotalClickCount(totalClickCount);
        refreshCountViews();
    }

    /**
     * Stores the info and hides the loading dialog; confirming the PK dialog opens a PKFragment
     * carrying the same info, and the null return stands for Kotlin Unit.
     */
    public void getPkInfoResult(@NotNull PKInfoBody info) {
        pkInfo = info;
        hideProgressDialog();
        PKDialogManager.INSTANCE.showPkDialog(getContext(), info, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PKFragment pkFragment = PKFragment.Companion.newInstance();
                pkFragment.setInfo(info);
                getCoverFragmentManager().addFragment(pkFragment);
                return null;
            }
        });
    }

    private void fetchTotalClickCount() {
        mPresenter.getTotalClickCount();
    }

    public void triggerBeat() {
        // Goes through onClick's PK branch, so the rapid-click guard, network check and ad all
        // apply.
        binding.tvPk.performClick();
    }

    private void playClickAnim() {
        // The presenter picks the animation from today's count, which already includes this tap;
        // an empty result means no animation is shown for that count.
        String anim = mPresenter.getAnimRes(MuyuDataProvider.INSTANCE.getTodayClickCount());
        if (TextUtils.isEmpty(anim)) return;
        binding.lottieView.setVisibility(View.VISIBLE);
        binding.lottieView.setAnimation(anim);
        // Clearing old listeners stops each replay from stacking another hide callback on the same
        // view.
        binding.lottieView.removeAllAnimatorListeners();
        binding.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only on a normal end; a cancelled animation leaves it
                // visible.
                binding.lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        binding.lottieView.playAnimation();
    }

    @Override
    public void onMuYuClicked() {
        Logger.d(TAG, "------- onMuYuClicked");

        // Each tap adds exactly one, then labels and animation read the updated count.
        MuyuDataProvider.INSTANCE.addClickCount(1);
        refreshCountViews();
        playClickAnim();
    }

    // 设置木鱼皮肤、震动反馈和祈福文字
    public void refreshBeatView() {
        // Vibration and pray-text preferences are stored per user id, defaulting to off and
        // "功德+1".
        boolean vibrationSwitch = SPHelper2.getInstance(AccountManager.getInstance().getUserId()).getBoolean("wooden_fish_vibrate_feedback_switch", false);
        binding.muyuView.setShock(vibrationSwitch);
        // The skin supplies the main image, background image and background color, applied
        // together to the view.
        SkinEffectWrapper skin = SkinEffectHelper.getInstance().getCurrSkinWrapper(false);
        binding.muyuView.setMuYuBitmapRes(skin.getMainResId(), skin.getBacResId(), skin.getBacColor());
        if (containerView instanceof NightAnimateMainTabFrameLayout) {
            ((NightAnimateMainTabFrameLayout)containerView).refreshTabBackground();
        }
        String currentPrayText = SPHelper2.getInstance(AccountManager.getInstance().getUserId()).getString("last_beat_wooden_fish_pray_text", "功德+1");
        binding.muyuView.setText(currentPrayText);

        // The temporary widget flag is cleared before the widget update is triggered.
        MuyuDataProvider.INSTANCE.setJustUpdateWidgetNumTemp(false);
        MuyuDataProvider.INSTANCE.updateWidget();
    }

    public void pauseAutoClick() {
        Logger.d(TAG, "------- pauseAutoClickIfNeed");
        // Unlike resumeAutoClick this pauses without checking screenOn or resumed.
        binding.muyuView.pauseOrResumeState(true);
    }

    @Override
    public boolean onBackPress() {
        // Pending clicks are reported before the base class handles the back press.
        reportClickCount();
        return super.onBackPress();
    }
}
