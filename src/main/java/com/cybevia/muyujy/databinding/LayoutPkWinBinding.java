/*
 * Wraps the layout_pk_win layout so callers reach its two nested panels as typed bindings. Either
 * inflate overload builds the view tree and hands it to bind. bind finds the left and right
 * subtrees by ID, binds each through its own binding class and keeps the RelativeLayout root.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class LayoutPkWinBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LayoutPkMatchLeftBinding layoutLeft;

  @NonNull
  public final LayoutPkMatchRightBinding layoutRight;

  public LayoutPkWinBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutPkMatchLeftBinding layoutLeft,
      @NonNull LayoutPkMatchRightBinding layoutRight) {
    this.rootView = rootView;
    this.layoutLeft = layoutLeft;
    this.layoutRight = layoutRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout's own root rather
    // than parent, while parent still supplies layout parameters. The addView below then attaches
    // it, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkWinBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID last looked up, so breaking out of this block reports the first view
    // found missing. Left is checked before right.
    missingId: {
      id = R.id.layout_left;
      View layoutLeft = rootView.findViewById(id);
      if (layoutLeft == null) {
        break missingId;
      }
      LayoutPkMatchLeftBinding binding_layoutLeft = LayoutPkMatchLeftBinding.bind(layoutLeft);

      id = R.id.layout_right;
      View layoutRight = rootView.findViewById(id);
      if (layoutRight == null) {
        break missingId;
      }
      LayoutPkMatchRightBinding binding_layoutRight = LayoutPkMatchRightBinding.bind(layoutRight);

      return new LayoutPkWinBinding((RelativeLayout) rootView, binding_layoutLeft,
          binding_layoutRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
