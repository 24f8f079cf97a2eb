/*
 * Binds the views of fragment_feedback_layout: two EditTexts, a RelativeLayout, a toolbar and two
 * TextViews. The inflate overloads create the layout and pass its root to bind. bind looks up the
 * six ids in order and throws a NullPointerException naming the first one not found. Otherwise it
 * constructs the binding with the root cast to RelativeLayout.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;

public final class FragmentFeedbackLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final ZYToolbar toolbarLayoutId;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTip;

  public FragmentFeedbackLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etContent, @NonNull EditText etPhone, @NonNull RelativeLayout rlContent,
      @NonNull ZYToolbar toolbarLayoutId, @NonNull TextView tvSubmit, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.rlContent = rlContent;
    this.toolbarLayoutId = toolbarLayoutId;
    this.tvSubmit = tvSubmit;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes from the XML, and the
    // caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feedback_layout, parent, false);
    // Attaching after inflating keeps root pointing at the layout's own root. A null parent here
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackLayoutBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      // The checks run in the order et_content, et_phone, rl_content, toolbar_layout_id,
      // tv_submit, tv_tip. If both et_phone and tv_submit are missing, only et_phone is reported,
      // because the first null breaks out of the block.
      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = rootView.findViewById(id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.toolbar_layout_id;
      ZYToolbar toolbarLayoutId = rootView.findViewById(id);
      if (toolbarLayoutId == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded, so each constructor argument is non-null. A root
      // that is not a RelativeLayout throws ClassCastException here.
      return new FragmentFeedbackLayoutBinding((RelativeLayout) rootView, etContent, etPhone,
          rlContent, toolbarLayoutId, tvSubmit, tvTip);
    }
    // For example, a missing tv_tip gives "Missing required view with ID:
    // com.cybevia.muyujy:id/tv_tip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
