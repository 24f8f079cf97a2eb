/*
 * Holds typed references to the six id-bearing views of the layout_pk_fragment layout, among them
 * a MuyuView, and to its RelativeLayout root. inflate produces the tree and bind resolves each id
 * under it. bind then returns a fully populated binding or throws NullPointerException naming the
 * first id it could not find.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.widget.MuyuView;

/**
 * Binding for R.layout.layout_pk_fragment, the PK round page.
 */
public final class LayoutPkFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MuyuView muyuView;

  /**
   * Typed as plain View, so bind accepts any view class under layout_count_down.
   */
  @NonNull
  public final View layoutCountDown;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvMerit;

  @NonNull
  public final TextView tvPkTime;

  @NonNull
  public final View btnBack;

  /**
   * Performs no checks; only bind guarantees the references were found under this root.
   */
  public LayoutPkFragmentBinding(@NonNull RelativeLayout rootView, @NonNull MuyuView muyuView, @NonNull View layoutCountDown, @NonNull TextView tvCountDown, @NonNull TextView tvMerit, @NonNull TextView tvPkTime, @NonNull View btnBack) {
    this.rootView = rootView;
    this.muyuView = muyuView;
    this.layoutCountDown = layoutCountDown;
    this.tvCountDown = tvCountDown;
    this.tvMerit = tvMerit;
    this.tvPkTime = tvPkTime;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached and its layout_* attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout params. A true attachToParent
    // adds the view below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkFragmentBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // The search order is muyu_view first and btn_back last, which decides the id reported when
    // more than one is absent.
    missingId: {
      id = R.id.muyu_view;
      // The found view is cast to MuyuView, so another class under muyu_view throws
      // ClassCastException instead of breaking out.
      MuyuView muyuView = rootView.findViewById(id);
      if (muyuView == null) {
        break missingId;
      }

      id = R.id.layout_count_down;
      View layoutCountDown = rootView.findViewById(id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_merit;
      TextView tvMerit = rootView.findViewById(id);
      if (tvMerit == null) {
        break missingId;
      }

      id = R.id.tv_pk_time;
      TextView tvPkTime = rootView.findViewById(id);
      if (tvPkTime == null) {
        break missingId;
      }

      id = R.id.btn_back;
      View btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a RelativeLayout.
      return new LayoutPkFragmentBinding((RelativeLayout) rootView, muyuView, layoutCountDown, tvCountDown, tvMerit, tvPkTime, btnBack);
    }
    // The package:id/name string from getResourceName makes the exception point at the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
