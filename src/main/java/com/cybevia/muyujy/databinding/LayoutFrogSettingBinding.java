/*
 * Gives typed handles to the seventeen id-bearing views of the layout_frog_setting layout and to
 * its ScrollView root. inflate creates the view tree and hands it to bind. bind walks the ids in a
 * fixed order and stops at the first one absent from the tree. It then either returns a binding
 * with every field filled or throws with that id's resource name. The binding keeps no state
 * beyond these references.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binds layout_frog_setting: switches, auto-beat seek bars, pray text and the skin and voice grids.
 */
public final class LayoutFrogSettingBinding implements ViewBinding {
  /**
   * This is the same view object bind received, cast to ScrollView; getRoot hands out this
   * instance.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as TextView, and bind looks up iv_close with that type.
   */
  @NonNull
  public final TextView ivClose;

  @NonNull
  public final LinearLayout llSwitches;

  @NonNull
  public final Switch switchVibrate;

  @NonNull
  public final Switch switchVoice;

  /**
   * Typed as FrameLayout, while the neighbouring rows are LinearLayout. bind casts whatever view
   * carries ll_auto_beat to this type.
   */
  @NonNull
  public final FrameLayout llAutoBeat;

  @NonNull
  public final Switch switchAutoBeat;

  @NonNull
  public final LinearLayout llAutoBeatRate;

  @NonNull
  public final TextView tvBeatInterval;

  @NonNull
  public final SeekBar sbBeatInterval;

  @NonNull
  public final TextView tvBeatLength;

  @NonNull
  public final SeekBar sbBeatLength;

  @NonNull
  public final EditText etPrayText;

  @NonNull
  public final TextView tvSkinTitle;

  @NonNull
  public final RecyclerView rvFrogSkins;

  @NonNull
  public final TextView tvVoiceTitle;

  @NonNull
  public final RecyclerView rvFrogEffects;

  /**
   * Stores the references without any checks; only bind verifies that each one was found under the
   * root.
   */
  public LayoutFrogSettingBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvTitle,
      @NonNull TextView ivClose,
      @NonNull LinearLayout llSwitches,
      @NonNull Switch switchVibrate,
      @NonNull Switch switchVoice,
      @NonNull FrameLayout llAutoBeat,
      @NonNull Switch switchAutoBeat,
      @NonNull LinearLayout llAutoBeatRate,
      @NonNull TextView tvBeatInterval,
      @NonNull SeekBar sbBeatInterval,
      @NonNull TextView tvBeatLength,
      @NonNull SeekBar sbBeatLength,
      @NonNull EditText etPrayText,
      @NonNull TextView tvSkinTitle,
      @NonNull RecyclerView rvFrogSkins,
      @NonNull TextView tvVoiceTitle,
      @NonNull RecyclerView rvFrogEffects) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.ivClose = ivClose;
    this.llSwitches = llSwitches;
    this.switchVibrate = switchVibrate;
    this.switchVoice = switchVoice;
    this.llAutoBeat = llAutoBeat;
    this.switchAutoBeat = switchAutoBeat;
    this.llAutoBeatRate = llAutoBeatRate;
    this.tvBeatInterval = tvBeatInterval;
    this.sbBeatInterval = sbBeatInterval;
    this.tvBeatLength = tvBeatLength;
    this.sbBeatLength = sbBeatLength;
    this.etPrayText = etPrayText;
    this.tvSkinTitle = tvSkinTitle;
    this.rvFrogSkins = rvFrogSkins;
    this.tvVoiceTitle = tvVoiceTitle;
    this.rvFrogEffects = rvFrogEffects;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFrogSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFrogSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the parent's LayoutParams apply
    // without adding the view. The view is added below only when asked, and that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_frog_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFrogSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it still names the view that was missing.
    // Lookups run top to bottom starting at tv_title, so when several views are absent only the
    // first is reported.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      TextView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_switches;
      LinearLayout llSwitches = rootView.findViewById(id);
      if (llSwitches == null) {
        break missingId;
      }

      id = R.id.switch_vibrate;
      // The result of findViewById is cast to the declared type, so a view of another class under
      // this id throws ClassCastException here instead of breaking out.
      Switch switchVibrate = rootView.findViewById(id);
      if (switchVibrate == null) {
        break missingId;
      }

      id = R.id.switch_voice;
      Switch switchVoice = rootView.findViewById(id);
      if (switchVoice == null) {
        break missingId;
      }

      id = R.id.ll_auto_beat;
      FrameLayout llAutoBeat = rootView.findViewById(id);
      if (llAutoBeat == null) {
        break missingId;
      }

      id = R.id.switch_auto_beat;
      Switch switchAutoBeat = rootView.findViewById(id);
      if (switchAutoBeat == null) {
        break missingId;
      }

      id = R.id.ll_auto_beat_rate;
      LinearLayout llAutoBeatRate = rootView.findViewById(id);
      if (llAutoBeatRate == null) {
        break missingId;
      }

      id = R.id.tv_beat_interval;
      TextView tvBeatInterval = rootView.findViewById(id);
      if (tvBeatInterval == null) {
        break missingId;
      }

      id = R.id.sb_beat_interval;
      SeekBar sbBeatInterval = rootView.findViewById(id);
      if (sbBeatInterval == null) {
        break missingId;
      }

      id = R.id.tv_beat_length;
      TextView tvBeatLength = rootView.findViewById(id);
      if (tvBeatLength == null) {
        break missingId;
      }

      id = R.id.sb_beat_length;
      SeekBar sbBeatLength = rootView.findViewById(id);
      if (sbBeatLength == null) {
        break missingId;
      }

      id = R.id.et_pray_text;
      EditText etPrayText = rootView.findViewById(id);
      if (etPrayText == null) {
        break missingId;
      }

      id = R.id.tv_skin_title;
      TextView tvSkinTitle = rootView.findViewById(id);
      if (tvSkinTitle == null) {
        break missingId;
      }

      id = R.id.rv_frog_skins;
      RecyclerView rvFrogSkins = rootView.findViewById(id);
      if (rvFrogSkins == null) {
        break missingId;
      }

      id = R.id.tv_voice_title;
      TextView tvVoiceTitle = rootView.findViewById(id);
      if (tvVoiceTitle == null) {
        break missingId;
      }

      id = R.id.rv_frog_effects;
      RecyclerView rvFrogEffects = rootView.findViewById(id);
      if (rvFrogEffects == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the root cast requires a ScrollView.
      return new LayoutFrogSettingBinding((ScrollView) rootView, tvTitle, ivClose, llSwitches, switchVibrate, switchVoice, llAutoBeat, switchAutoBeat, llAutoBeatRate, tvBeatInterval, sbBeatInterval, tvBeatLength, sbBeatLength, etPrayText, tvSkinTitle, rvFrogSkins, tvVoiceTitle, rvFrogEffects);
    }
    // getResourceName turns the int id into its package:id/name form, so the message shows the XML
    // id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
