/*
 * Binds the views of fragment_mine_layout: five ItemLineViews, a RoundImageView2, a LinearLayout
 * and eight TextViews, fifteen lookups in all. Either inflate overload hands the new root to bind,
 * which fills one local per id in a fixed order. When all are found, bind passes them with the
 * root cast to LinearLayout to the constructor. The first null lookup ends the labelled block with
 * that id still held in id, and its resource name goes into a NullPointerException. A layout
 * lacking several ids therefore names only the earliest.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.ItemLineView;
import com.cybevia.muyujy.ui.view.RoundImageView2;

public final class FragmentMineLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ItemLineView itAbout;

  @NonNull
  public final ItemLineView itDesktop;

  @NonNull
  public final ItemLineView itFeedback;

  @NonNull
  public final ItemLineView itLogout;

  @NonNull
  public final ItemLineView itUnbund;

  @NonNull
  public final RoundImageView2 ivAvatar;

  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final TextView tvGongdeAll;

  @NonNull
  public final TextView tvGongdeToday;

  @NonNull
  public final TextView tvPk;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsr;

  @NonNull
  public final TextView tvWxLogin;

  public FragmentMineLayoutBinding(@NonNull LinearLayout rootView, @NonNull ItemLineView itAbout,
      @NonNull ItemLineView itDesktop, @NonNull ItemLineView itFeedback,
      @NonNull ItemLineView itLogout, @NonNull ItemLineView itUnbund,
      @NonNull RoundImageView2 ivAvatar, @NonNull LinearLayout llAccount,
      @NonNull TextView tvGongdeAll, @NonNull TextView tvGongdeToday, @NonNull TextView tvPk,
      @NonNull TextView tvRank, @NonNull TextView tvRate, @NonNull TextView tvTitle,
      @NonNull TextView tvUsr, @NonNull TextView tvWxLogin) {
    this.rootView = rootView;
    this.itAbout = itAbout;
    this.itDesktop = itDesktop;
    this.itFeedback = itFeedback;
    this.itLogout = itLogout;
    this.itUnbund = itUnbund;
    this.ivAvatar = ivAvatar;
    this.llAccount = llAccount;
    this.tvGongdeAll = tvGongdeAll;
    this.tvGongdeToday = tvGongdeToday;
    this.tvPk = tvPk;
    this.tvRank = tvRank;
    this.tvRate = tvRate;
    this.tvTitle = tvTitle;
    this.tvUsr = tvUsr;
    this.tvWxLogin = tvWxLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always the exact view that bind was given, so this is the node a caller adds to or removes
    // from a container.
    return rootView;
  }

  @NonNull
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout_ attributes on the root in the XML are ignored
    // until the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root for bind. When
    // attachToParent is true, the root is added afterwards with addView, which throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_mine_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      // Lookups follow the order of the constructor's parameters. For example, with it_logout and
      // tv_usr both missing, the first three lookups succeed, it_logout returns null and breaks
      // out, so id holds R.id.it_logout and tv_usr is never searched.
      id = R.id.it_about;
      ItemLineView itAbout = rootView.findViewById(id);
      if (itAbout == null) {
        break missingId;
      }

      id = R.id.it_desktop;
      ItemLineView itDesktop = rootView.findViewById(id);
      if (itDesktop == null) {
        break missingId;
      }

      id = R.id.it_feedback;
      ItemLineView itFeedback = rootView.findViewById(id);
      if (itFeedback == null) {
        break missingId;
      }

      id = R.id.it_logout;
      ItemLineView itLogout = rootView.findViewById(id);
      if (itLogout == null) {
        break missingId;
      }

      id = R.id.it_unbund;
      ItemLineView itUnbund = rootView.findViewById(id);
      if (itUnbund == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      RoundImageView2 ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_account;
      LinearLayout llAccount = rootView.findViewById(id);
      if (llAccount == null) {
        break missingId;
      }

      id = R.id.tv_gongde_all;
      TextView tvGongdeAll = rootView.findViewById(id);
      if (tvGongdeAll == null) {
        break missingId;
      }

      id = R.id.tv_gongde_today;
      TextView tvGongdeToday = rootView.findViewById(id);
      if (tvGongdeToday == null) {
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

      id = R.id.tv_rate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_usr;
      TextView tvUsr = rootView.findViewById(id);
      if (tvUsr == null) {
        break missingId;
      }

      id = R.id.tv_wx_login;
      TextView tvWxLogin = rootView.findViewById(id);
      if (tvWxLogin == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FragmentMineLayoutBinding((LinearLayout) rootView, itAbout, itDesktop, itFeedback,
          itLogout, itUnbund, ivAvatar, llAccount, tvGongdeAll, tvGongdeToday, tvPk, tvRank, tvRate,
          tvTitle, tvUsr, tvWxLogin);
    }
    // getResourceName gives "package:type/entry", e.g. "com.cybevia.muyujy:id/tv_rank". An id unknown
    // to the resources throws Resources.NotFoundException instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
