/*
 * Binds zydialog_base_container, a NightShadowLinearLayout root holding three FrameLayouts.
 * inflate sends the tree to bind. bind finds the footer, header and view containers by their
 * zydialog_ IDs, reuses the root as rootContainer, and throws naming the first container that is
 * missing.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.NightShadowLinearLayout;

public final class ZydialogBaseContainerBinding implements ViewBinding {
  @NonNull
  public final NightShadowLinearLayout rootView;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final NightShadowLinearLayout rootContainer;

  @NonNull
  public final FrameLayout viewContainer;

  public ZydialogBaseContainerBinding(@NonNull NightShadowLinearLayout rootView,
      @NonNull FrameLayout footerContainer, @NonNull FrameLayout headerContainer,
      @NonNull NightShadowLinearLayout rootContainer, @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
    this.rootContainer = rootContainer;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public NightShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZydialogBaseContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZydialogBaseContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value while parent supplies layout
    // parameters. Attaching afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.zydialog_base_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZydialogBaseContainerBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is footer, header, then view container, so a layout lacking both the header and
    // view containers reports zydialog_header_container.
    missingId: {
      id = R.id.zydialog_footer_container;
      FrameLayout footerContainer = (FrameLayout) rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.zydialog_header_container;
      FrameLayout headerContainer = (FrameLayout) rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      // Taking the root as rootContainer involves no search, so it leaves id unchanged and cannot
      // trigger the error path. It is the same object as rootView.
      NightShadowLinearLayout rootContainer = (NightShadowLinearLayout) rootView;

      id = R.id.zydialog_view_container;
      FrameLayout viewContainer = (FrameLayout) rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      // The root must be a NightShadowLinearLayout, or this cast throws ClassCastException.
      return new ZydialogBaseContainerBinding((NightShadowLinearLayout) rootView, footerContainer,
          headerContainer, rootContainer, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
