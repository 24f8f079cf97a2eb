/*
 * Gives typed access to the merit rank page's views, taken from one inflated
 * R.layout.fragment_rank tree. inflate builds the tree and hands it to bind. bind looks up each of
 * the 21 child views by id in a fixed order and builds the binding only when every one is found;
 * otherwise it throws. The resulting object only holds final references, so it does no lookups
 * after it is built and stays valid as long as the inflated views do.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.ErrorView;

/**
 * Binding for R.layout.fragment_rank, the merit rank page.
 */
public final class FragmentRankBinding implements ViewBinding {
  /**
   * The inflated root itself: bind casts it rather than looking it up by id, and getRoot returns
   * it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * titleBar, topLayout, ivBack, ivClose and contentLayout are typed as plain View, so only View
   * methods are available on them without a cast.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final View topLayout;

  @NonNull
  public final View ivBack;

  @NonNull
  public final View ivClose;

  /**
   * bind requires error_view to be an ErrorView or a subclass in the layout; any other type fails
   * the assignment there with a ClassCastException.
   */
  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final RecyclerView rvRank;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserRank;

  @NonNull
  public final TextView tvUserMerit;

  @NonNull
  public final TextView tvDistanceMerit;

  /**
   * Each of the top three places gets an avatar, a nick and a merit view, in the same order as the
   * constructor parameters.
   */
  @NonNull
  public final ImageView ivFirstAvatar;

  @NonNull
  public final ImageView ivSecondAvatar;

  @NonNull
  public final ImageView ivThirdAvatar;

  @NonNull
  public final TextView tvFirstNick;

  @NonNull
  public final TextView tvFirstMerit;

  @NonNull
  public final TextView tvSecondNick;

  @NonNull
  public final TextView tvSecondMerit;

  @NonNull
  public final TextView tvThirdNick;

  @NonNull
  public final TextView tvThirdMerit;

  /**
   * Stores the views with no null or type checks; bind does those checks before calling this.
   */
  public FragmentRankBinding(@NonNull ConstraintLayout rootView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull View titleBar, @NonNull View topLayout, @NonNull View ivBack, @NonNull View ivClose, @NonNull ErrorView errorView, @NonNull View contentLayout, @NonNull RecyclerView rvRank, @NonNull ImageView ivUserAvatar, @NonNull TextView tvUserRank, @NonNull TextView tvUserMerit, @NonNull TextView tvDistanceMerit, @NonNull ImageView ivFirstAvatar, @NonNull ImageView ivSecondAvatar, @NonNull ImageView ivThirdAvatar, @NonNull TextView tvFirstNick, @NonNull TextView tvFirstMerit, @NonNull TextView tvSecondNick, @NonNull TextView tvSecondMerit, @NonNull TextView tvThirdNick, @NonNull TextView tvThirdMerit) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.topLayout = topLayout;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.errorView = errorView;
    this.contentLayout = contentLayout;
    this.rvRank = rvRank;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserRank = tvUserRank;
    this.tvUserMerit = tvUserMerit;
    this.tvDistanceMerit = tvDistanceMerit;
    this.ivFirstAvatar = ivFirstAvatar;
    this.ivSecondAvatar = ivSecondAvatar;
    this.ivThirdAvatar = ivThirdAvatar;
    this.tvFirstNick = tvFirstNick;
    this.tvFirstMerit = tvFirstMerit;
    this.tvSecondNick = tvSecondNick;
    this.tvSecondMerit = tvSecondMerit;
    this.tvThirdNick = tvThirdNick;
    this.tvThirdMerit = tvThirdMerit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no container to build LayoutParams for the root, so the
   * root's layout_ attributes are dropped; use the three-argument form when the container is
   * known.
   */
  @NonNull
  public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the root comes back rather than the parent; a non-null
    // parent still makes LayoutInflater build LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_rank, parent, false);
    // Attaching is done here by hand, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // break missingId jumps past the return at the end of this block straight to the throw below;
    // the return is the only other way out of the block.
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.top_layout;
      View topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      View ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_close;
      View ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rv_rank;
      RecyclerView rvRank = rootView.findViewById(id);
      if (rvRank == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_rank;
      TextView tvUserRank = rootView.findViewById(id);
      if (tvUserRank == null) {
        break missingId;
      }

      id = R.id.tv_user_merit;
      TextView tvUserMerit = rootView.findViewById(id);
      if (tvUserMerit == null) {
        break missingId;
      }

      id = R.id.tv_distance_merit;
      TextView tvDistanceMerit = rootView.findViewById(id);
      if (tvDistanceMerit == null) {
        break missingId;
      }

      id = R.id.iv_first_avatar;
      ImageView ivFirstAvatar = rootView.findViewById(id);
      if (ivFirstAvatar == null) {
        break missingId;
      }

      id = R.id.iv_second_avatar;
      ImageView ivSecondAvatar = rootView.findViewById(id);
      if (ivSecondAvatar == null) {
        break missingId;
      }

      id = R.id.iv_third_avatar;
      ImageView ivThirdAvatar = rootView.findViewById(id);
      if (ivThirdAvatar == null) {
        break missingId;
      }

      id = R.id.tv_first_nick;
      TextView tvFirstNick = rootView.findViewById(id);
      if (tvFirstNick == null) {
        break missingId;
      }

      id = R.id.tv_first_merit;
      TextView tvFirstMerit = rootView.findViewById(id);
      if (tvFirstMerit == null) {
        break missingId;
      }

      id = R.id.tv_second_nick;
      TextView tvSecondNick = rootView.findViewById(id);
      if (tvSecondNick == null) {
        break missingId;
      }

      id = R.id.tv_second_merit;
      TextView tvSecondMerit = rootView.findViewById(id);
      if (tvSecondMerit == null) {
        break missingId;
      }

      id = R.id.tv_third_nick;
      TextView tvThirdNick = rootView.findViewById(id);
      if (tvThirdNick == null) {
        break missingId;
      }

      id = R.id.tv_third_merit;
      TextView tvThirdMerit = rootView.findViewById(id);
      if (tvThirdMerit == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed; the cast needs the layout's root element to be
      // a ConstraintLayout, otherwise a ClassCastException is thrown here.
      return new FragmentRankBinding((ConstraintLayout) rootView, refreshLayout, titleBar, topLayout, ivBack, ivClose, errorView, contentLayout, rvRank, ivUserAvatar, tvUserRank, tvUserMerit, tvDistanceMerit, ivFirstAvatar, ivSecondAvatar, ivThirdAvatar, tvFirstNick, tvFirstMerit, tvSecondNick, tvSecondMerit, tvThirdNick, tvThirdMerit);
    }
    // getResourceName gives the id's full package:type/entry name. For example, a missing title
    // bar ends here with id = R.id.title_bar and a name ending in :id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means any binding that is returned has all 21 fields
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
