/*
 * Shows the about page: a version line, a filing link, and rows for legal documents, an SDK list,
 * personal-information collection, update checks and one further page. onClick finds the tapped
 * view by reference. It then pushes a WebFragment or DgFragment onto the cover fragment manager,
 * or runs the update check. The first five rows also report a click event. The update check
 * compares the installed version name with a version string stored in preferences, and opens the
 * app market only when the stored one is newer.
 */
package com.cybevia.muyujy.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.PayResultHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.ContextUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.SchemeUtil;
import com.cybevia.muyujy.ui.view.ItemLineView;
import com.cybevia.muyujy.ui.view.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends BaseFragment implements ItemLineView.ItemLineListener, View.OnClickListener {

    public ViewGroup rootView;
    public ItemLineView protocolItem;
    public ItemLineView privacyItem;
    public ItemLineView sdkItem;
    public ItemLineView informationItem;
    public ItemLineView updateItem;
    public TextView appVersionText;
    public TextView filingText;
    public static final String TAG = "AboutFragment";
    public ItemLineView dgItem;

    public static AboutFragment newInstance(Bundle args) {
        final AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("关于我们");
    }

    @Override
    public void setPresenter(Object presenter) {

    }


    @Override
    public String getEnterEvent() {
        return null;
    }

    @NonNull
    @Override
    public String getPage() {
        return "关于我们页";
    }

    @NonNull
    @Override
    public String getPageType() {
        return "aboutus";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must run before setItemListeners,
        // which uses the row fields it fills.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about_layout, null);
        initView();
        setItemListeners();
        return rootView;
    }

    @NonNull
    @Override
    public PayResultHelper onCreateHandlerMessager() {
        return new PayResultHelper<>(getActivity(), this, this);
    }

    private void setItemListeners() {
        protocolItem.setItemLineListener(this);
        privacyItem.setItemLineListener(this);
        sdkItem.setItemLineListener(this);
        informationItem.setItemLineListener(this);
        updateItem.setItemLineListener(this);
        dgItem.setItemLineListener(this);
    }

    private void initView() {
        protocolItem = rootView.findViewById(R.id.it_protocol);
        privacyItem = rootView.findViewById(R.id.it_privacy);
        sdkItem = rootView.findViewById(R.id.it_sdk);
        informationItem = rootView.findViewById(R.id.it_information_collection);
        updateItem = rootView.findViewById(R.id.it_update);
        appVersionText = rootView.findViewById(R.id.tv_app_version);
        // appVersionName yields an empty string when the package can't be read, so the label then
        // shows no number.
        appVersionText.setText("版本号:" + appVersionName());
        filingText = rootView.findViewById(R.id.tv_filing);
        dgItem = rootView.findViewById(R.id.it_dg);
        // Only the filing text registers this class as a plain click listener; the rows register
        // through setItemLineListener instead.
        filingText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so each branch handles exactly one stored view, and a
        // view that matches none does nothing.
        if (v == protocolItem) {
            reportClick("用户协议");
            WebFragment fragment =
                    WebFragment.newInstanceFromUrl(NetUrls.userAgreementUrl);
            getCoverFragmentManager().pushFragment(fragment);
        } else if (v == privacyItem) {
            reportClick("隐私策略");
            WebFragment fragment =
                    WebFragment.newInstanceFromUrl(NetUrls.privacyPolicyUrl);
            getCoverFragmentManager().pushFragment(fragment);
        } else if (v == sdkItem) {
            reportClick("三方SDK列表");
            WebFragment fragment =
                    WebFragment.newInstanceFromUrl(NetUrls.sdkListUrl);
            getCoverFragmentManager().pushFragment(fragment);
        } else if (v == informationItem) {
            reportClick("个人信息收集清单");
            WebFragment fragment =
                    WebFragment.newInstanceFromUrl(NetUrls.personalInfoListUrl);
            getCoverFragmentManager().pushFragment(fragment);
        } else if (v == updateItem) {
            reportClick("检查更新");
            // The app's own version name is compared component by component against the stored version string.
            String versionName = appVersionName();
            String newVersion = AppPrefs.getInstance().getString("key_new_app_version", "");
            Logger.debug(TAG, "onClick: appVersionName: " + versionName + " - newVersion: " + newVersion);
            // The market opens only when a stored version exists and is newer than the current value
            // by its numeric components. Otherwise, including when no version is stored, the "already latest" toast
            // is shown.
            if (!TextUtils.isEmpty(newVersion)) {
                if (compareVersions(versionName, newVersion) < 0) {
                    SchemeUtil.INSTANCE.jumpMarket(getContext(), ContextUtils.getPackageName(getContext()));
                    return;
                }
            }
            ToastHelper.showToast("已是最新版本");
        } else if (v == filingText) {
            WebFragment fragment = WebFragment.newInstanceFromUrl("https://beian.miit.gov.cn");
            getCoverFragmentManager().pushFragment(fragment);
        } else if (v == dgItem) {
            DgFragment dgFragment = DgFragment.newInstance(null);
            getCoverFragmentManager().pushFragment(dgFragment);
        }
    }

    @Override
    public void onSwitchChanged(View view, boolean isChecked) {

    }

    /** The manifest's versionName, or "" when the package can't be read. */
    private String appVersionName() {
        try {
            return requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "appVersionName: " + e.getMessage());
            return "";
        }
    }

    /** Compares dot-separated versions by numeric component, falling back to text for non-numeric parts. */
    private static int compareVersions(String a, String b) {
        // Missing components count as "0" and numeric parts compare as numbers, so "1.2.10"
        // against "1.2.9" is positive and "1.2" against "1.2.0" is 0. A pair that isn't fully
        // numeric compares as text, so "1.0.a" against "1.0.b" is negative.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Sends click_aboutus_content with a fixed position and the row label as the content. A JSON
     * failure is only logged, and no event is sent.
     */
    private void reportClick(String positionValue) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("position", "关于我们");
            properties.put("content", positionValue);
            SensorsTracker.trackEvent("click_aboutus_content", properties);
        } catch (JSONException e) {
            Logger.error(TAG, "reportClick: " + e.getMessage());
        }
    }
}
