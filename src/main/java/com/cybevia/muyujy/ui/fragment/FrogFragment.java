/*
 * Drives the frog page. onCreateView inflates the binding, and onViewCreated then wires the
 * clicks, has the FrogPresenter apply its configuration and loads the current skin's frog images
 * and the user's pray text into frogView. On each resume the boot animation starts if the
 * presenter reports it has not been shown, and every click is ignored while that animation runs.
 * The settings dialog and the mute button route their changes through the presenter, then refresh
 * the mute icon and the frog view.
 */
package com.cybevia.muyujy.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.databinding.LayoutFrogBinding;
import com.cybevia.muyujy.model.bean.SkinEffectWrapper;
import com.cybevia.muyujy.presenter.FrogPresenter;
import com.cybevia.muyujy.sp.SPHelper2;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.ui.dialog.WoodenFishEffectSettingDialog;

public class FrogFragment extends BaseFragment<FrogPresenter> implements View.OnClickListener {
    private LayoutFrogBinding binding;
    /**
     * Built when the fragment is constructed, with this fragment passed in, so it exists before
     * any view callback runs.
     */
    private final FrogPresenter presenter = new FrogPresenter(this);
    private WoodenFishEffectSettingDialog settingDialog;
    private Drawable muteIcon;
    private Drawable soundIcon;


    private void checkBootAnim() {
        // Checked on every resume. The callback given to supportBootAnim calls banBootAnim on the
        // presenter, and the lambda returns null as that callback's result.
        if (!presenter.hasShowedBootAnim()) {
            Logger.log("FrogPresenter", "checkBootAnimOrLaunch: 显示引导动画");
            binding.frogView.supportBootAnim(() -> {
                Logger.log("FrogPresenter", "checkBootAnimOrLaunch: 开始禁用引导动画");
                presenter.banBootAnim();
                return null;
            });
        }
    }

    public static FrogFragment newInstance(Bundle args) {
        FrogFragment fragment = new FrogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getBarTab() {
        return "金蟾";
    }

    @Override
    public String getEnterEvent() {
        return "enter_frog_page";
    }

    @NonNull
    @Override
    public String getPage() {
        return "金蟾页";
    }

    @NonNull
    @Override
    public String getPageType() {
        return "frog";
    }

    private void initView() {
        Resources resources = getResources();
        muteIcon = ResourcesCompat.getDrawable(resources, R.drawable.icon_voice_close, null);
        soundIcon = ResourcesCompat.getDrawable(resources, R.drawable.icon_voice_open, null);
        binding.ivVoice.setOnClickListener(this);
        binding.llFrogRank.setOnClickListener(this);
        binding.llFrogSetting.setOnClickListener(this);
        binding.tvReset.setOnClickListener(this);
        presenter.config();
        refreshFrogView();
    }

    private void showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = WoodenFishEffectSettingDialog.newInstanceForFrog();
        }
        // The isShowing check stops a second show while the dialog is open. The dismiss callback
        // refreshes the mute icon and frog view, then drops the reference, so the next open builds
        // a new dialog.
        if (!settingDialog.isShowing()) {
            settingDialog.show(requireActivity().getSupportFragmentManager(), "frog_setting", dialog -> {
                updateMuteIcon(presenter.isMuteMode());
                refreshFrogView();
                settingDialog = null;
                return null;
            });
        }
    }

    public void refreshFrogView() {
        // Images come from the current skin wrapper. The pray text is read from the preferences
        // instance for the current user id, and falls back to defPrayStr when unset.
        SkinEffectWrapper wrapper = SkinEffectHelper.getInstance().getCurrSkinWrapper(true);
        binding.frogView.setFrogRes(wrapper.getMainResId(), wrapper.getWoodenClubRes());
        String defPrayStr = "功德+1";
        String prayStr = SPHelper2.getInstance(AccountManager.getInstance().getUserId()).getString("frog_pray_text", defPrayStr);
        binding.frogView.setPrayText(prayStr);
    }

    public LayoutFrogBinding getBinding() {
        return binding;
    }

    public void setFrogTexts(String aboveText, String bottomText) {
        binding.tvBottomText.setText(bottomText);
        binding.tvAboveText.setText(aboveText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; listeners and data are applied in onViewCreated, once the
        // view exists.
        binding = LayoutFrogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDetach() {
        try {
            // Release errors are logged so that super.onDetach still runs, including the
            // null-pointer error when the binding was never inflated.
            binding.frogView.release();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBootAnim();
    }

    public void updateMuteIcon(boolean isMute) {
        Drawable icon = isMute ? muteIcon : soundIcon;
        // Muted shows muteIcon with the sound_cancel_mute text; unmuted shows soundIcon with
        // sound_off.
        int tip = isMute ? R.string.sound_cancel_mute : R.string.sound_off;
        binding.ivVoice.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        binding.ivVoice.setText(tip);
    }

    @Override
    public void onClick(View v) {
        // While frogView is in boot animation mode, clicks on every view are dropped.
        if (binding.frogView.isInBootAnimMode()) return;
        if (v.getId() == R.id.ll_frog_rank) {
            // Opens MeritRankFragment on the cover fragment manager, marked as coming from the
            // frog page.
            getCoverFragmentManager().addFragment(MeritRankFragment.newInstance(FROM.Frog));
        } else if (v.getId() == R.id.ll_frog_setting) {
            showSettingDialog();
        } else if (v.getId() == R.id.iv_voice) {
            // The boolean returned by updateMuteConfig is used as the new mute state for the icon
            // and text.
            updateMuteIcon(presenter.updateMuteConfig());
        } else if (v.getId() == R.id.tv_reset) {
            presenter.reset();
        }
    }
}
