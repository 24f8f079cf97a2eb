/*
 * Binds view_privacy_explanation, whose root is a NightShadowLinearLayout holding a content
 * TextView and a title TextView. Either inflate overload passes the new tree to bind. bind finds
 * content before title and builds the binding only if both exist, otherwise throwing with the
 * missing ID's resource name.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.NightShadowLinearLayout;

public final class ViewPrivacyExplanationBinding implements ViewBinding {
  @NonNull
  public final NightShadowLinearLayout rootView;

  @NonNull
  public final TextView tvPrivacyExplanationContent;

  @NonNull
  public final TextView tvPrivacyExplanationTitle;

  public ViewPrivacyExplanationBinding(@NonNull NightShadowLinearLayout rootView,
      @NonNull TextView tvPrivacyExplanationContent, @NonNull TextView tvPrivacyExplanationTitle) {
    this.rootView = rootView;
    this.tvPrivacyExplanationContent = tvPrivacyExplanationContent;
    this.tvPrivacyExplanationTitle = tvPrivacyExplanationTitle;
  }

  @Override
  @NonNull
  public NightShadowLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrivacyExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPrivacyExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, the inflater returns the layout root instead of parent while parent
    // still provides layout parameters. Attaching afterwards means a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_privacy_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPrivacyExplanationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Content is searched first, so a layout missing both text views reports
      // tv_privacy_explanation_content.
      id = R.id.tv_privacy_explanation_content;
      TextView tvPrivacyExplanationContent = (TextView) rootView.findViewById(id);
      if (tvPrivacyExplanationContent == null) {
        break missingId;
      }

      id = R.id.tv_privacy_explanation_title;
      TextView tvPrivacyExplanationTitle = (TextView) rootView.findViewById(id);
      if (tvPrivacyExplanationTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NightShadowLinearLayout; any other root type
      // throws ClassCastException here.
      return new ViewPrivacyExplanationBinding((NightShadowLinearLayout) rootView,
          tvPrivacyExplanationContent, tvPrivacyExplanationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
