/*
 * Lets the user point the app at a different environment type and channel, then exits so the new
 * values take effect. initView shows the current account, base URL, channel and environment, and
 * seeds envType from ChannelConfig.urlType. The two switches then change envType. Confirming the
 * dialog opened by the submit button writes the channel and environment type into a separate
 * shared-preferences file and schedules AppState.exitApp.
 */
package com.cybevia.muyujy.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.databinding.FragmentDgLayoutBinding;
import com.cybevia.muyujy.dg.ChannelConfig;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;

public class DgFragment extends BaseFragment {
    /**
     * Environment type written on submit. It starts as ChannelConfig.urlType and changes only when
     * a switch is turned on: sandbox sets 4 and formal sets 3.
     */
    private int envType;
    private FragmentDgLayoutBinding binding;
    private ViewGroup rootView;

    public static DgFragment newInstance(Bundle args) {
        DgFragment fragment = new DgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("DgConfig");
    }

    @NonNull
    @Override
    public String getPage() {
        return null;
    }

    @NonNull
    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getEnterEvent() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before bindListeners, so setting the switches' initial checked states does
        // not fire the listeners and overwrite envType.
        binding = FragmentDgLayoutBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        initView();
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        binding.switchSandbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning a switch off does nothing here; envType keeps the value from the last
                // switch turned on.
                if (b) envType = 4;
            }
        });
        binding.switchFormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) envType = 3;
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplyDialog(true);
            }
        });
    }

    private void showApplyDialog(boolean isCommit) {
        AppState.showConfirmDialog("温馨提示", getString(R.string.alert_applyconfig), new OnDialogButtonListener() {
            @Override
            public void onButtonAction(int btnId, Object data) {
                // Button id 1 returns without saving; only id 11 applies the settings, and any
                // other id also does nothing.
                if (btnId == 1) {
                    return;
                } else if (btnId == 11) {
                    String channel = binding.etChannel.getText().toString();
                    Context context = MApplication.getInstance();
                    String spName = "com.torbedor.iReader.dg.SP";
                    SharedPreferences sharedPreferences = context.getSharedPreferences(spName, AppState.getMultiProcessMode());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // An empty channel field leaves the stored channel as it was rather than
                    // clearing it.
                    if (!StringUtils.isEmpty(channel)) {
                        editor.putString("com.torbedor.iReader.channel", channel);
                    }
                    // Example: urlType is 3 and the sandbox switch was turned on, so envType is 4;
                    // the new type is stored and the register flag is set. If the type is
                    // unchanged, neither is written.
                    if (ChannelConfig.urlType != envType) {
                        editor.putInt("com.torbedor.iReader.UrlType", envType);
                        //重新注册一下
                        AppPrefs.getInstance().putBoolean("IS_NEED_REGISTER", true);
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background; the exit is posted 200 ms later on the root view.
                    editor.apply();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppState.exitApp();
                        }
                    }, 200);
                }
            }
        }, null);
    }

    private void initView() {
        envType = ChannelConfig.urlType;
        binding.currentAccount.setText("当前账号:" + AccountManager.getInstance().getUserId());
        binding.currentPhpBase.setText(NetUrls.baseUrl + "");
        binding.currentInfo.setText("渠道号:" + ChannelInfo.channel);
        // Only 3 counts as formal; any other value, such as 4, shows the sandbox label and checks
        // the sandbox switch.
        binding.currentUrltype.setText((envType == 3 ? "正式" : "沙盒"));
        if (envType == 3) {
            binding.switchSandbox.setChecked(false);
            binding.switchFormal.setChecked(true);
        } else {
            binding.switchSandbox.setChecked(true);
            binding.switchFormal.setChecked(false);
        }
    }
}
