/*
 * Wraps the layout_pk_match_dialog layout's LinearLayout root together with its three button
 * views, all typed as plain View. inflate builds the tree, and bind finds the three ids under it.
 * bind either returns a binding with no null field or throws naming the first id that is absent.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binding for R.layout.layout_pk_match_dialog. The rest of its views are looked up by id in PKDialogManager.
 */
public final class LayoutPkMatchDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View singleBackButton;

  @NonNull
  public final View backButton;

  @NonNull
  public final View tryAgainButton;

  /**
   * Takes the references as given; bind is what ensures each was found under the root.
   */
  public LayoutPkMatchDialogBinding(@NonNull LinearLayout rootView, @NonNull View singleBackButton, @NonNull View backButton, @NonNull View tryAgainButton) {
    this.rootView = rootView;
    this.singleBackButton = singleBackButton;
    this.backButton = backButton;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkMatchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: nothing is attached and the root's layout_* attributes go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkMatchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params only. Adding the view happens below
    // and then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_match_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkMatchDialogBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // The order is single_back_button, back_button, try_again_button; the first absent one in that
    // order is reported.
    missingId: {
      id = R.id.single_back_button;
      View singleBackButton = rootView.findViewById(id);
      if (singleBackButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      View backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      View tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast requires the root to be a LinearLayout.
      return new LayoutPkMatchDialogBinding((LinearLayout) rootView, singleBackButton, backButton, tryAgainButton);
    }
    // getResourceName gives the package:id/name form, so the message names the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
