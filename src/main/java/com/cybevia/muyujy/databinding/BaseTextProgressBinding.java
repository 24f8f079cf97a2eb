/*
 * Binds the base_text_progress layout, a LinearLayout root holding a MaterialProgressBar and a
 * TextView. Both inflate overloads inflate detached and delegate to bind. bind finds the two
 * children by id and throws a NullPointerException naming the first one that is absent.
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
import com.cybevia.muyujy.ui.view.MaterialProgressBar;

public final class BaseTextProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialProgressBar alertProgressBar;

  @NonNull
  public final TextView alertTextShow;

  public BaseTextProgressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialProgressBar alertProgressBar, @NonNull TextView alertTextShow) {
    this.rootView = rootView;
    this.alertProgressBar = alertProgressBar;
    this.alertTextShow = alertTextShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseTextProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseTextProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached. attachToParent true adds the root with addView and so needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.base_text_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseTextProgressBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run in a fixed order inside the labeled block. If alert_progressBar_id is missing,
    // the second lookup is skipped and the error names that first id.
    missingId: {
      id = R.id.alert_progressBar_id;
      MaterialProgressBar alertProgressBar = rootView.findViewById(id);
      if (alertProgressBar == null) {
        break missingId;
      }

      id = R.id.alert_text_show_id;
      TextView alertTextShow = rootView.findViewById(id);
      if (alertTextShow == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are confirmed.
      return new BaseTextProgressBinding((LinearLayout) rootView, alertProgressBar, alertTextShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
