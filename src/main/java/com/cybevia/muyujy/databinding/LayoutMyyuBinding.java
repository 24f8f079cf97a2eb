/*
 * Gives typed handles to the fourteen id-bearing views of the layout_myyu layout, including a
 * MuyuView and a Lottie LottieAnimationView, plus its ConstraintLayout root. Callers inflate or
 * bind once and then read the fields. bind resolves every id under the root before constructing
 * anything, so a layout that matches only partly never yields a binding.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.airbnb.lottie.LottieAnimationView;
import com.cybevia.muyujy.ui.widget.MuyuView;

/**
 * Binds layout_myyu: the wooden fish view, its counters, the lucky animation and the tab's controls.
 */
public final class LayoutMyyuBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout, and getRoot returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAutoBeat;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final LinearLayout llAutoBeat;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvPk;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final LinearLayout llMute;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * bind requires that the view under muyu_view is an instance of this class.
   */
  @NonNull
  public final MuyuView muyuView;

  @NonNull
  public final TextView tvAutoBeat;

  @NonNull
  public final TextView tvResetToday;

  @NonNull
  public final TextView tvTodayCount;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvMute;

  /**
   * The constructor trusts its arguments. Use bind or inflate to get the guarantee that every view
   * was found under the root.
   */
  public LayoutMyyuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAutoBeat,
      @NonNull ImageView ivMute,
      @NonNull LinearLayout llAutoBeat,
      @NonNull TextView tvSetting,
      @NonNull TextView tvPk,
      @NonNull TextView tvRank,
      @NonNull LinearLayout llMute,
      @NonNull LottieAnimationView lottieView,
      @NonNull MuyuView muyuView,
      @NonNull TextView tvAutoBeat,
      @NonNull TextView tvResetToday,
      @NonNull TextView tvTodayCount,
      @NonNull TextView tvTotalCount,
      @NonNull TextView tvMute) {
    this.rootView = rootView;
    this.ivAutoBeat = ivAutoBeat;
    this.ivMute = ivMute;
    this.llAutoBeat = llAutoBeat;
    this.tvSetting = tvSetting;
    this.tvPk = tvPk;
    this.tvRank = tvRank;
    this.llMute = llMute;
    this.lottieView = lottieView;
    this.muyuView = muyuView;
    this.tvAutoBeat = tvAutoBeat;
    this.tvResetToday = tvResetToday;
    this.tvTodayCount = tvTodayCount;
    this.tvTotalCount = tvTotalCount;
    this.tvMute = tvMute;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyyuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, then binds.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyyuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only shapes layout params. attachToParent true
    // then adds the view below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_myyu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyyuBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so the code after the block can name the missing view. The
    // lookups go from iv_auto_beat to tv_mute, and the earliest absent one wins.
    missingId: {
      id = R.id.iv_auto_beat;
      ImageView ivAutoBeat = rootView.findViewById(id);
      if (ivAutoBeat == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = rootView.findViewById(id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ll_auto_beat;
      LinearLayout llAutoBeat = rootView.findViewById(id);
      if (llAutoBeat == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = rootView.findViewById(id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_pk;
      TextView tvPk = rootView.findViewById(id);
      if (tvPk == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      TextView tvRank = rootView.findViewById(id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.ll_mute;
      LinearLayout llMute = rootView.findViewById(id);
      if (llMute == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.muyu_view;
      // As with every lookup here, the found view is cast to the declared class. A different class
      // under muyu_view throws ClassCastException instead of breaking out.
      MuyuView muyuView = rootView.findViewById(id);
      if (muyuView == null) {
        break missingId;
      }

      id = R.id.tv_auto_beat;
      TextView tvAutoBeat = rootView.findViewById(id);
      if (tvAutoBeat == null) {
        break missingId;
      }

      id = R.id.tv_reset_today;
      TextView tvResetToday = rootView.findViewById(id);
      if (tvResetToday == null) {
        break missingId;
      }

      id = R.id.tv_today_count;
      TextView tvTodayCount = rootView.findViewById(id);
      if (tvTodayCount == null) {
        break missingId;
      }

      id = R.id.tv_total_count;
      TextView tvTotalCount = rootView.findViewById(id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = rootView.findViewById(id);
      if (tvMute == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutMyyuBinding((ConstraintLayout) rootView, ivAutoBeat, ivMute, llAutoBeat, tvSetting, tvPk, tvRank, llMute, lottieView, muyuView, tvAutoBeat, tvResetToday, tvTodayCount, tvTotalCount, tvMute);
    }
    // getResourceName gives the package:id/name form of the id, which makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
