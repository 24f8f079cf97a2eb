/*
 * Holds typed references to the six id-bearing views of the layout_pk_match_right layout and to
 * its RelativeLayout root. The field set mirrors the left-side binding but uses _right ids.
 * inflate creates the tree and bind resolves each id under it. bind returns a fully populated
 * binding or throws with the resource name of the first missing id.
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
 * Binding for R.layout.layout_pk_match_right, the right player of the PK match dialog.
 */
public final class LayoutPkMatchRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Set once by the constructor; none of the fields are reassigned afterwards.
   */
  @NonNull
  public final ImageView ivBgRight;

  @NonNull
  public final ImageView ivHeadRight;

  @NonNull
  public final ImageView ivCrownRight;

  @NonNull
  public final TextView tvNameRight;

  @NonNull
  public final TextView tvWinRight;

  @NonNull
  public final TextView tvWinRateRight;

  /**
   * The constructor does no checking; bind is the path that verifies every reference exists under
   * the root.
   */
  public LayoutPkMatchRightBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBgRight, @NonNull ImageView ivHeadRight, @NonNull ImageView ivCrownRight, @NonNull TextView tvNameRight, @NonNull TextView tvWinRight, @NonNull TextView tvWinRateRight) {
    this.rootView = rootView;
    this.ivBgRight = ivBgRight;
    this.ivHeadRight = ivHeadRight;
    this.ivCrownRight = ivCrownRight;
    this.tvNameRight = tvNameRight;
    this.tvWinRight = tvWinRight;
    this.tvWinRateRight = tvWinRateRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkMatchRightBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so nothing is attached and the root's layout_* attributes stay
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkMatchRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only shapes layout params. A true attachToParent adds the
    // view below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_match_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkMatchRightBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // Lookups run from iv_bg_right to tv_win_rate_right. A tree holding only the _left ids fails
    // on iv_bg_right first.
    missingId: {
      id = R.id.iv_bg_right;
      // The found view is cast to ImageView, so another class under iv_bg_right throws
      // ClassCastException instead of breaking out.
      ImageView ivBgRight = rootView.findViewById(id);
      if (ivBgRight == null) {
        break missingId;
      }

      id = R.id.iv_head_right;
      ImageView ivHeadRight = rootView.findViewById(id);
      if (ivHeadRight == null) {
        break missingId;
      }

      id = R.id.iv_crown_right;
      ImageView ivCrownRight = rootView.findViewById(id);
      if (ivCrownRight == null) {
        break missingId;
      }

      id = R.id.tv_name_right;
      TextView tvNameRight = rootView.findViewById(id);
      if (tvNameRight == null) {
        break missingId;
      }

      id = R.id.tv_win_right;
      TextView tvWinRight = rootView.findViewById(id);
      if (tvWinRight == null) {
        break missingId;
      }

      id = R.id.tv_win_rate_right;
      TextView tvWinRateRight = rootView.findViewById(id);
      if (tvWinRateRight == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a RelativeLayout.
      return new LayoutPkMatchRightBinding((RelativeLayout) rootView, ivBgRight, ivHeadRight, ivCrownRight, tvNameRight, tvWinRight, tvWinRateRight);
    }
    // The package:id/name form from getResourceName lets the message name the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
