/*
 * Gives typed access to one row of the merit rank list, inflated from R.layout.item_merit_rank
 * with a LinearLayout root. inflate hands the new tree to bind, which finds the rank, merit count,
 * nickname and avatar views by id and returns the binding only if all four exist. After that, a
 * row's views are reached through these final fields with no further lookups.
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
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binding for R.layout.item_merit_rank, one row of the merit rank list.
 */
public final class ItemMeritRankBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvMeritNum;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final ImageView ivUserAvatar;

  /**
   * No checks here; bind verifies every view before calling this constructor.
   */
  public ItemMeritRankBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRank, @NonNull TextView tvMeritNum, @NonNull TextView tvNickname, @NonNull ImageView ivUserAvatar) {
    this.rootView = rootView;
    this.tvRank = tvRank;
    this.tvMeritNum = tvMeritNum;
    this.tvNickname = tvNickname;
    this.ivUserAvatar = ivUserAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeritRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeritRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attachToParent decides whether the row is added to parent
    // by hand, and true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_merit_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeritRankBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      id = R.id.tv_rank;
      TextView tvRank = rootView.findViewById(id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tv_merit_num;
      TextView tvMeritNum = rootView.findViewById(id);
      if (tvMeritNum == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast needs the layout's root to be a
      // LinearLayout.
      return new ItemMeritRankBinding((LinearLayout) rootView, tvRank, tvMeritNum, tvNickname, ivUserAvatar);
    }
    // For example, a missing tv_nickname leaves id = R.id.tv_nickname, which is named in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
