/*
 * Binds the mubu_button layout, whose LinearLayout root holds an ImageView found by the iv_muyu
 * ID. Inflation passes the new tree to bind, which requires that image view and exposes the root
 * twice, as rootView and as rootContainer.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class MubuButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivMuyu;

  @NonNull
  public final LinearLayout rootContainer;

  public MubuButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMuyu,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.ivMuyu = ivMuyu;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MubuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MubuButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. addView below attaches it, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.mubu_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MubuButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_muyu is the only lookup that can fail, so it is the only ID the exception can report.
      id = R.id.iv_muyu;
      ImageView ivMuyu = (ImageView) rootView.findViewById(id);
      if (ivMuyu == null) {
        break missingId;
      }

      // rootContainer is the root itself rather than a looked-up child, so it and rootView are the
      // same LinearLayout object.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new MubuButtonBinding((LinearLayout) rootView, ivMuyu, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
