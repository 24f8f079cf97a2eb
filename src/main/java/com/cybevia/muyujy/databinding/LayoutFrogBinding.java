/*
 * Gives typed access to the views of R.layout.layout_frog: a ConstraintLayout root holding a
 * FrogFullScreenView and six text views. inflate creates the tree and passes it to bind, which
 * looks up each of the seven children by id in constructor order and builds the binding only when
 * every one exists. The first missing id is reported in a NullPointerException. The binding then
 * only holds final references, so it does no lookups after construction.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.FrogFullScreenView;

/**
 * Binds layout_frog: the full-screen frog, today's and total counts, and the mute, rank, setting and reset controls.
 */
public final class LayoutFrogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * frog_view must be declared as a FrogFullScreenView or a subclass; any other type fails the
   * assignment in bind with a ClassCastException.
   */
  @NonNull
  public final FrogFullScreenView frogView;

  /**
   * ivVoice, llFrogRank and llFrogSetting are TextViews, so bind requires those ids to be
   * TextViews in the layout.
   */
  @NonNull
  public final TextView ivVoice;

  @NonNull
  public final TextView llFrogRank;

  @NonNull
  public final TextView llFrogSetting;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvAboveText;

  @NonNull
  public final TextView tvBottomText;

  public LayoutFrogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrogFullScreenView frogView,
      @NonNull TextView ivVoice,
      @NonNull TextView llFrogRank,
      @NonNull TextView llFrogSetting,
      @NonNull TextView tvReset,
      @NonNull TextView tvAboveText,
      @NonNull TextView tvBottomText) {
    this.rootView = rootView;
    this.frogView = frogView;
    this.ivVoice = ivVoice;
    this.llFrogRank = llFrogRank;
    this.llFrogSetting = llFrogSetting;
    this.tvReset = tvReset;
    this.tvAboveText = tvAboveText;
    this.tvBottomText = tvBottomText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFrogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFrogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the root is returned; parent, if non-null, only
    // shapes its LayoutParams, and attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_frog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFrogBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the first id that was not found.
    int id;
    missingId: {
      id = R.id.frog_view;
      FrogFullScreenView frogView = rootView.findViewById(id);
      if (frogView == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      TextView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.ll_frog_rank;
      TextView llFrogRank = rootView.findViewById(id);
      if (llFrogRank == null) {
        break missingId;
      }

      id = R.id.ll_frog_setting;
      TextView llFrogSetting = rootView.findViewById(id);
      if (llFrogSetting == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_above_text;
      TextView tvAboveText = rootView.findViewById(id);
      if (tvAboveText == null) {
        break missingId;
      }

      id = R.id.tv_bottom_text;
      TextView tvBottomText = rootView.findViewById(id);
      if (tvBottomText == null) {
        break missingId;
      }

      return new LayoutFrogBinding((ConstraintLayout) rootView, frogView, ivVoice, llFrogRank, llFrogSetting, tvReset, tvAboveText, tvBottomText);
    }
    // For example, a layout lacking tv_reset leaves id = R.id.tv_reset, and getResourceName puts
    // that entry's full name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
