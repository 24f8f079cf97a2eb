/*
 * Holds non-null references to the seven id-bearing views of the layout_pk_dialog_start layout and
 * to its LinearLayout root. The inflate overloads build the view tree and pass it to bind. bind
 * either fills every field or throws on the first missing id, so a returned binding never has a
 * null field.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

/**
 * Binding for R.layout.layout_pk_dialog_start, the PK guide dialog.
 */
public final class LayoutPkDialogStartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView nickView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView winRateView;

  @NonNull
  public final TextView historyView;

  /**
   * Typed as plain View, so any view class carrying start_button satisfies bind.
   */
  @NonNull
  public final View startButton;

  @NonNull
  public final View closeButton;

  /**
   * Stores the given references as is; bind is the path that checks each one exists under the
   * root.
   */
  public LayoutPkDialogStartBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarView, @NonNull TextView nickView, @NonNull TextView countView, @NonNull TextView winRateView, @NonNull TextView historyView, @NonNull View startButton, @NonNull View closeButton) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nickView = nickView;
    this.countView = countView;
    this.winRateView = winRateView;
    this.historyView = historyView;
    this.startButton = startButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPkDialogStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout_* attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPkDialogStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params without adding the view.
    // attachToParent true adds it below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_pk_dialog_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPkDialogStartBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // Lookups run from avatar_view to close_button; when several views are missing, only the
    // earliest in this order is reported.
    missingId: {
      id = R.id.avatar_view;
      ImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nick_view;
      TextView nickView = rootView.findViewById(id);
      if (nickView == null) {
        break missingId;
      }

      id = R.id.count_view;
      TextView countView = rootView.findViewById(id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.win_rate_view;
      TextView winRateView = rootView.findViewById(id);
      if (winRateView == null) {
        break missingId;
      }

      id = R.id.history_view;
      TextView historyView = rootView.findViewById(id);
      if (historyView == null) {
        break missingId;
      }

      id = R.id.start_button;
      View startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      View closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new LayoutPkDialogStartBinding((LinearLayout) rootView, avatarView, nickView, countView, winRateView, historyView, startButton, closeButton);
    }
    // getResourceName turns the int into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
