/*
 * Holds typed references to the six id-bearing views of the layout_pk_match_left layout and to its
 * RelativeLayout root. inflate builds the view tree and passes it to bind. bind resolves every
 * _left id under that root and returns a binding only when all of them are present; otherwise it
 * throws with the resource name of the first missing id.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binding for R.layout.layout_pk_match_left, the left player of the PK match dialog.
 */
public final class LayoutPkMatchLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Like every field here, set once by the constructor and never reassigned.
   */
  @NonNull
  public final ImageView ivBgLeft;

  @NonNull
  public final ImageView ivHeadLeft;

  @NonNull
  public final ImageView ivCrownLeft;

  @NonNull
  public final TextView tvNameLeft;

  @NonNull
  public final TextView tvWinLeft;

  @NonNull
  public final TextView tvWinRateLeft;

  /**
   * Stores its arguments unchecked; callers that need the found-under-root guarantee go through
   * bind.
   */
  public LayoutPkMatchLeftBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBgLeft, @NonNull ImageView ivHeadLeft, @NonNull ImageView ivCrownLeft, @NonNull TextView tvNameLeft, @NonNull TextView tvWinLeft, @NonNull TextView tvWinRateLeft) {
    this.rootView = rootView;
    this.ivBgLeft = ivBgLeft;
    this.ivHeadLeft = ivHeadLeft;
    this.ivCrownLeft = ivCrownLeft;
    this.tvNameLeft = tvNameLeft;
    this.tvWinLeft = tvWinLeft;
    this.tvWinRateLeft = tvWinRateLeft;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkMatchLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and its layout_* attributes are not
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkMatchLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the parent's layout params without adding the view. attachToParent
    // true adds it below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_match_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkMatchLeftBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // The search runs from iv_bg_left to tv_win_rate_left. A tree with none of the _left ids
    // therefore fails on iv_bg_left.
    missingId: {
      id = R.id.iv_bg_left;
      // The result is cast to ImageView, so a view of another class under iv_bg_left throws
      // ClassCastException rather than breaking out.
      ImageView ivBgLeft = rootView.findViewById(id);
      if (ivBgLeft == null) {
        break missingId;
      }

      id = R.id.iv_head_left;
      ImageView ivHeadLeft = rootView.findViewById(id);
      if (ivHeadLeft == null) {
        break missingId;
      }

      id = R.id.iv_crown_left;
      ImageView ivCrownLeft = rootView.findViewById(id);
      if (ivCrownLeft == null) {
        break missingId;
      }

      id = R.id.tv_name_left;
      TextView tvNameLeft = rootView.findViewById(id);
      if (tvNameLeft == null) {
        break missingId;
      }

      id = R.id.tv_win_left;
      TextView tvWinLeft = rootView.findViewById(id);
      if (tvWinLeft == null) {
        break missingId;
      }

      id = R.id.tv_win_rate_left;
      TextView tvWinRateLeft = rootView.findViewById(id);
      if (tvWinRateLeft == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the root cast requires a RelativeLayout.
      return new LayoutPkMatchLeftBinding((RelativeLayout) rootView, ivBgLeft, ivHeadLeft, ivCrownLeft, tvNameLeft, tvWinLeft, tvWinRateLeft);
    }
    // getResourceName converts the int id to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
