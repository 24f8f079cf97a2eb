/*
 * Binds the dialog header layout. bind finds the close icon and the title under the given root,
 * and stores the root itself twice, as rootView and as zydialogViewHeaderRoot. inflate creates the
 * layout and goes through bind, so both entry points return the same kind of holder.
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

public final class ZydialogViewHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout zydialogViewHeaderRoot;

  @NonNull
  public final ImageView zydialogViewHeaderClose;

  @NonNull
  public final TextView zydialogViewHeaderTitle;

  /**
   * Parameters come in a different order from the fields: root, close icon, title, then the header
   * root again.
   */
  public ZydialogViewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView zydialogViewHeaderClose, @NonNull TextView zydialogViewHeaderTitle,
      @NonNull RelativeLayout zydialogViewHeaderRoot) {
    this.rootView = rootView;
    this.zydialogViewHeaderRoot = zydialogViewHeaderRoot;
    this.zydialogViewHeaderClose = zydialogViewHeaderClose;
    this.zydialogViewHeaderTitle = zydialogViewHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZydialogViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZydialogViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zydialog_view_header, parent, false);
    if (attachToParent) {
      // The inflater was told not to attach, so attaching happens only here; parent must be
      // non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZydialogViewHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being searched, so a missing close icon or title is reported by
    // its resource name.
    missingId: {
      id = R.id.iv_close;
      ImageView zydialogViewHeaderClose = (ImageView) rootView.findViewById(id);
      if (zydialogViewHeaderClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView zydialogViewHeaderTitle = (TextView) rootView.findViewById(id);
      if (zydialogViewHeaderTitle == null) {
        break missingId;
      }

      // The header root is the inflated root view itself, so it needs no lookup and cannot be
      // missing. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout zydialogViewHeaderRoot = (RelativeLayout) rootView;

      return new ZydialogViewHeaderBinding(zydialogViewHeaderRoot, zydialogViewHeaderClose,
          zydialogViewHeaderTitle, zydialogViewHeaderRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
