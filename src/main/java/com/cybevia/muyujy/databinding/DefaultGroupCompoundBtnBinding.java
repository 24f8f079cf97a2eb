/*
 * Binds the default_group_compound_btn layout into an existing parent instead of producing a new
 * root. inflate adds the layout's views straight into parent and then binds parent, so getRoot
 * returns the caller's ViewGroup. bind can also be given any view whose subtree already holds the
 * two ids.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class DefaultGroupCompoundBtnBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever view was passed to bind, such as the parent given
   * to inflate.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout settingCompoundLayout;

  @NonNull
  public final TextView settingGroupContentId;

  public DefaultGroupCompoundBtnBinding(@NonNull View rootView,
      @NonNull LinearLayout settingCompoundLayout, @NonNull TextView settingGroupContentId) {
    this.rootView = rootView;
    this.settingCompoundLayout = settingCompoundLayout;
    this.settingGroupContentId = settingGroupContentId;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultGroupCompoundBtnBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no detached form, so parent is required: the inflated views have nowhere else to
    // go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent. That is why parent itself is bound next.
    inflater.inflate(R.layout.default_group_compound_btn, parent);
    return bind(parent);
  }

  @NonNull
  public static DefaultGroupCompoundBtnBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.setting_compound_layout;
      LinearLayout settingCompoundLayout = rootView.findViewById(id);
      if (settingCompoundLayout == null) {
        break missingId;
      }

      id = R.id.setting_group_content_id;
      TextView settingGroupContentId = rootView.findViewById(id);
      if (settingGroupContentId == null) {
        break missingId;
      }

      return new DefaultGroupCompoundBtnBinding(rootView, settingCompoundLayout,
          settingGroupContentId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
