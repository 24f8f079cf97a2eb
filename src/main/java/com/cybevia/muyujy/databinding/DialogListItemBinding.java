/*
 * Gives typed access to the views of the dialog_list_item layout. Either inflate overload creates
 * the layout and passes its root to bind. bind looks up three child views by id and throws a
 * NullPointerException naming the first one not found. Otherwise it passes them, with the root, to
 * the constructor.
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
import com.cybevia.muyujy.ui.view.SmoothCheckBox;

public final class DialogListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Always the same object as rootView, because bind casts the root itself instead of searching
   * for a child, so this field can never be the one reported missing.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final SmoothCheckBox scCheck;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View viewLine;

  public DialogListItemBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull SmoothCheckBox scCheck, @NonNull TextView tvContent, @NonNull View viewLine) {
    this.rootView = rootView;
    this.container = container;
    this.scCheck = scCheck;
    this.tvContent = tvContent;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind, and the
    // parent only supplies layout parameters. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListItemBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any id is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      // If sc_check is found but tv_content and view_line are both absent, the block breaks at
      // tv_content and view_line is never searched.
      id = R.id.sc_check;
      SmoothCheckBox scCheck = rootView.findViewById(id);
      if (scCheck == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new DialogListItemBinding((RelativeLayout) rootView, container, scCheck, tvContent,
          viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
