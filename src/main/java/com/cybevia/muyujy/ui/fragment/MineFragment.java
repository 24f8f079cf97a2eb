/*
 * Renders the account page: onCreateView inflates the layout, looks up its views, wires click
 * handling, attaches a MinePresenter and fills the account header from AccountManager. Header
 * texts share one anonymous click listener, while the ItemLineView rows call back into
 * onClick(View) through ItemLineListener. Each handled click reports an analytics event and then
 * hands the action to the presenter. WeChat login first goes through a consent dialog that
 * requires a ticked checkbox. onResume asks the presenter to refresh merit and reports exposure
 * events. The public updateUserInfo and updateStats methods redraw the header and the counters.
 */
package com.cybevia.muyujy.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.thirdAuthor.AuthorProvider;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.databinding.LayoutPrivacyConfirmDialogBinding;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.presenter.MinePresenter;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.ui.view.ItemLineView;
import com.cybevia.muyujy.ui.view.RoundImageView2;
import com.cybevia.muyujy.ui.view.ToastHelper;
import com.cybevia.muyujy.ui.view.dialog.ZyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment<MinePresenter> implements ItemLineView.ItemLineListener {
    public ViewGroup rootView;
    public TextView wxLoginText;
    public TextView rankText;
    public TextView pkText;
    public TextView userText;
    public TextView todayGongdeText;
    public TextView allGongdeText;
    public TextView rateText;
    public TextView titleText;
    public ItemLineView aboutItem;
    public ItemLineView feedbackItem;
    public ItemLineView logoutItem;
    public ItemLineView desktopItem;
    public ItemLineView unbindItem;
    public RoundImageView2 avatarView;
    /**
     * One listener instance, created in initListeners and shared by the avatar, login, rank and pk
     * views, so onClick must branch on the view id.
     */
    public View.OnClickListener clickListener;
    /**
     * Null until the first login tap. After that, the same dialog is kept for the rest of the
     * fragment's life.
     */
    public Dialog privacyDialog;

    // Reports that an item of the page was shown
    private void reportExposure(String position, String content) {
        // Sends a "get_mine_content" event keyed by position and content. A JSONException is only
        // logged, so a reporting failure never interrupts the page.
        JSONObject properties = new JSONObject();
        try {
            properties.put("position", position);
            properties.put("content", content);
            SensorsTracker.trackEvent("get_mine_content", properties);
        } catch (JSONException e) {
            Logger.log("TAG", "reportEvent: " + e.getMessage());
        }
    }

    /**
     * Requires rootView to be inflated already. onCreateView calls this before initListeners,
     * which dereferences every field set here.
     */
    private void initView() {
        this.avatarView = this.rootView.findViewById(R.id.iv_avatar);
        this.titleText = this.rootView.findViewById(R.id.tv_title);
        this.wxLoginText = this.rootView.findViewById(R.id.tv_wx_login);
        this.rankText = this.rootView.findViewById(R.id.tv_rank);
        this.pkText = this.rootView.findViewById(R.id.tv_pk);
        this.userText = this.rootView.findViewById(R.id.tv_usr);
        this.todayGongdeText = this.rootView.findViewById(R.id.tv_gongde_today);
        this.allGongdeText = this.rootView.findViewById(R.id.tv_gongde_all);
        this.rateText = this.rootView.findViewById(R.id.tv_rate);
        this.aboutItem = this.rootView.findViewById(R.id.it_about);
        this.feedbackItem = this.rootView.findViewById(R.id.it_feedback);
        this.logoutItem = this.rootView.findViewById(R.id.it_logout);
        this.desktopItem = this.rootView.findViewById(R.id.it_desktop);
        this.unbindItem = this.rootView.findViewById(R.id.it_unbund);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the view id. The login text reports no click event and only opens
                // the consent dialog.
                int id = view.getId();
                if (id == R.id.tv_pk) {
                    reportClick("活动入口", "进入pk赛");
                    MineFragment.this.mPresenter.notifyMainRefresh();
                } else if (id == R.id.tv_rank) {
                    reportClick("活动入口", "查看排行榜");
                    MineFragment.this.mPresenter.openMeritRank();
                } else if (id == R.id.tv_wx_login) {
                    showPrivacyDialog();
                }
            }
        };
    }

    // Builds the consent text with clickable links to the privacy policy and the user agreement
    private SpannableStringBuilder buildAgreementText() {
        // Each link string must appear verbatim in content. Otherwise indexOf returns -1 and
        // setSpan rejects the range.
        List<String> links = new ArrayList<>();
        links.add("《隐私政策》");
        links.add("《用户协议》");
        String content = "我已同意《隐私政策》《用户协议》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (int i = 0; i < links.size(); i++) {
            String link = links.get(i);
            // "我已同意" is 4 characters and each bracketed title is 6, so the privacy link spans 4 to
            // 10 and the agreement link spans 10 to 16.
            int start = content.indexOf(link);
            int end = link.length() + start;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Drops repeated taps that arrive too quickly, so one tap opens a single
                    // browser intent.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Picks the URL by comparing the captured link text. Anything other than the
                    // privacy title opens the user agreement.
                    Uri parse = Uri.parse(link.equals("《隐私政策》") ? NetUrls.privacyPolicyUrl : NetUrls.userAgreementUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                    // Starts the intent from AppState's current activity, not from this fragment.
                    AppState.getCurrentActivity().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Removes the default link underline. The colour comes from the separate
                    // ForegroundColorSpan.
                    textPaint.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, start, end, 17);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#E0CB9D")), start, end, 34);
        }
        return spannableStringBuilder;
    }

    public static MineFragment newInstance(Bundle bundle) {
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    /**
     * Same payload shape as reportExposure, but under the "click_mine_content" event name.
     */
    private void reportClick(String position, String content) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("position", position);
            properties.put("content", content);
            SensorsTracker.trackEvent("click_mine_content", properties);
        } catch (JSONException e) {
            Logger.log("TAG", "reportClickItem: " + e.getMessage());
        }
    }

    /**
     * Six items are reported on every call. The logout and cancel-account rows are added only when
     * logged in, matching the rows that updateUserInfo makes visible.
     */
    private void reportPageExposure() {
        reportExposure("活动入口", "查看排行榜");
        reportExposure("活动入口", "进入pk赛");
        reportExposure("应用信息", "关于我们");
        reportExposure("应用信息", "意见反馈");
        reportExposure("登陆", "登录");
        reportExposure("应用信息", "增加桌面组件");
        if (AccountManager.isLogin()) {
            reportExposure("应用信息", "退出登录");
            reportExposure("应用信息", "账号注销");
        }
    }

    /**
     * The five rows deliver taps to this fragment's onClick(View). The four header views go to
     * clickListener instead.
     */
    private void initListeners() {
        this.clickListener = createClickListener();
        this.aboutItem.setItemLineListener(this);
        this.feedbackItem.setItemLineListener(this);
        this.logoutItem.setItemLineListener(this);
        this.desktopItem.setItemLineListener(this);
        this.unbindItem.setItemLineListener(this);
        this.avatarView.setOnClickListener(this.clickListener);
        this.wxLoginText.setOnClickListener(this.clickListener);
        this.rankText.setOnClickListener(this.clickListener);
        this.pkText.setOnClickListener(this.clickListener);
    }

    private void showPrivacyDialog() {
        // A detached fragment has no activity for the dialog builder, so nothing is shown.
        if (getActivity() == null) {
            return;
        }
        final LayoutPrivacyConfirmDialogBinding inflate = LayoutPrivacyConfirmDialogBinding.inflate(LayoutInflater.from(getContext()));
        // LinkMovementMethod is what lets the ClickableSpans receive taps. Highlight colour 0 is
        // transparent, so a tapped link gets no highlight box.
        inflate.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        inflate.tvContent.setHighlightColor(0);
        inflate.tvContent.setText(buildAgreementText());
        inflate.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineFragment.this.privacyDialog.dismiss();
            }
        });
        inflate.tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unticked, the dialog stays open and a toast asks for consent. With
                // it ticked, the dialog is dismissed before the presenter starts the WeChat login.
                if (inflate.checkbox.isChecked()) {
                    MineFragment.this.privacyDialog.dismiss();
                    MineFragment.this.mPresenter.loginWithPlatform(AuthorProvider.AuthorType.weixin);
                    return;
                }
                ToastHelper.showToast("需同意隐私协议");
            }
        });
        // The dialog is built only on the first call, with that call's content view. Later calls
        // show the same dialog instance. Because the dialog is not
        // cancelable, only Cancel or Continue closes it.
        if (this.privacyDialog == null) {
            this.privacyDialog = ZyDialog.builder(getActivity()).setGravity(Gravity.CENTER).setCancelable(false).setWidth(CommonUtils.resDpToPx(getResources(), 300)).setContentView(inflate.getRoot()).build();
        }
        // Guards against a second show() while the dialog is already on screen.
        if (this.privacyDialog.isShowing()) {
            return;
        }
        this.privacyDialog.show();
    }

    /**
     * When skipAccountItemExposure is true, the exposure reports for logout and cancel-account are skipped. onCreateView
     * passes true because onResume reports those items through reportPageExposure.
     */
    public void updateUserInfo(boolean skipAccountItemExposure) {
        // Logged-in branch: hides the login button and shows both account rows.
        if (AccountManager.isLogin()) {
            this.wxLoginText.setVisibility(View.GONE);
            // With a nickname, the title shows it and the second line shows getUserIdText().
            // Without one, the title is hidden and the raw userId is shown.
            if (!StringUtils.isEmpty(AccountManager.getInstance().getUserInfo().nickName)) {
                this.titleText.setText(AccountManager.getInstance().getUserInfo().nickName);
                this.userText.setVisibility(View.VISIBLE);
                this.userText.setText(AccountManager.getInstance().getUserIdText());
            } else {
                this.titleText.setVisibility(View.GONE);
                this.userText.setVisibility(View.VISIBLE);
                this.userText.setText(AccountManager.getInstance().getUserInfo().userId);
            }
            if (!StringUtils.isEmpty(AccountManager.getInstance().getUserInfo().avatarUrl)) {
                // Glide loads the avatar with ic_avatar as placeholder and is sized to the avatar
                // view's current width. An empty URL falls back to ic_avatar directly.
                Glide.with(getActivity()).load(AccountManager.getInstance().getUserInfo().avatarUrl).placeholder(R.drawable.ic_avatar).override(this.avatarView.getWidth()).into(this.avatarView);
            } else {
                this.avatarView.setImageResource(R.drawable.ic_avatar);
            }
            this.logoutItem.setVisibility(View.VISIBLE);
            this.unbindItem.setVisibility(View.VISIBLE);
            // Exposure for the two account rows is sent here only when the caller does not ask to
            // skip it.
            if (!skipAccountItemExposure) {
                reportExposure("应用信息", "退出登录");
                reportExposure("应用信息", "账号注销");
                return;
            }
            return;
        }
        // Logged-out branch: hides the account rows, shows the login prompt text and the default
        // avatar, and makes the login button visible.
        this.logoutItem.setVisibility(View.GONE);
        this.unbindItem.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        this.userText.setVisibility(View.VISIBLE);
        this.userText.setText(AccountManager.getInstance().getUserIdText());
        this.titleText.setText("立即登录");
        this.avatarView.setImageResource(R.drawable.ic_avatar);
        this.wxLoginText.setVisibility(View.VISIBLE);
    }

    /**
     * Today's merit is the sum of today's click and frog counts. The rate text changes only when
     * winRate is non-empty; otherwise it keeps its previous value.
     */
    public void updateStats(String todayMerit, String totalMerit, String winRate) {
        // Counts are read from MuyuDataProvider rather than from the arguments. For example, 12
        // taps plus 3 frog counts display "15".
        this.todayGongdeText.setText(String.valueOf(MuyuDataProvider.INSTANCE.getTodayClickCount() + MuyuDataProvider.INSTANCE.getTodayFrogCount()));
        this.allGongdeText.setText(MuyuDataProvider.INSTANCE.formatTotalCountStr());
        if (!StringUtils.isEmpty(winRate)) {
            // Concatenating with "" turns winRate into the displayed text unchanged.
            this.rateText.setText("" + winRate);
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by object identity against the fields set in initView. Each branch
        // reports a click, then acts.
        if (view == this.aboutItem) {
            reportClick("应用信息", "关于我们");
            this.mPresenter.openAbout();
        } else if (view == this.feedbackItem) {
            reportClick("应用信息", "意见反馈");
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                // Opens the dialer, not a call, with the number read from the about_telphone
                // string resource.
                intent.setData(Uri.parse("tel:" + AppState.getStringById(R.string.about_telphone)));
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_key_goto_third", true);
                intent.putExtras(bundle);
                startActivity(intent);
                CommonUtils.overrideTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                AppState.showToastText("该设备没有拨号功能");
            }
        } else if (view == this.logoutItem) {
            reportClick("应用信息", "退出登录");
            this.mPresenter.logout();
        } else if (view == this.desktopItem) {
            reportClick("应用信息", "增加桌面组件");
            this.mPresenter.addDesktopWidget();
        } else if (view == this.unbindItem) {
            reportClick("应用信息", "账号注销");
            this.mPresenter.confirmUnbind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root is not attached here. The top padding equal to
        // the status bar height keeps content below the status bar.
        this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_mine_layout, null);
        this.rootView.setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);
        initView();
        initListeners();
        // The presenter is attached only after views and listeners exist, because updateUserInfo
        // and later clicks touch both.
        setPresenter(new MinePresenter(this));
        // Passes true so the account-row exposure is not sent twice, since onResume sends it
        // through reportPageExposure.
        updateUserInfo(true);
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the merit refresh and the exposure events repeat each time the
        // page comes back into view.
        this.mPresenter.refreshMerit();
        reportPageExposure();
    }

    @Override
    public void onSwitchChanged(View view, boolean isChecked) {
    }

    /**
     * The tab title, enter-event name, page name and page type below are fixed strings returned to
     * the base fragment.
     */
    @Override
    public String getBarTab() {
        return "我的";
    }

    @Override
    public String getEnterEvent() {
        return "enter_mine_page";
    }

    @Override
    @NonNull
    public String getPage() {
        return "我的页";
    }

    @Override
    @NonNull
    public String getPageType() {
        return "mine";
    }
}
