/*
 * Binds the dialog footer layout to typed fields. inflate loads the layout and hands its root to
 * bind. bind looks up two dividers and two text views by ID and wraps them, with the
 * RelativeLayout root, in one holder whose fields are all final. Callers read the views from the
 * public fields and get the root through getRoot.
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

public final class ZydialogViewFooterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View zyDialogFooterDividerH;

  @NonNull
  public final View zyDialogFooterDividerV;

  @NonNull
  public final TextView zyDialogFooterLeft;

  @NonNull
  public final TextView zyDialogFooterRight;

  public ZydialogViewFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull View zyDialogFooterDividerH, @NonNull View zyDialogFooterDividerV,
      @NonNull TextView zyDialogFooterLeft, @NonNull TextView zyDialogFooterRight) {
    this.rootView = rootView;
    this.zyDialogFooterDividerH = zyDialogFooterDividerH;
    this.zyDialogFooterDividerV = zyDialogFooterDividerV;
    this.zyDialogFooterLeft = zyDialogFooterLeft;
    this.zyDialogFooterRight = zyDialogFooterRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZydialogViewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZydialogViewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attaching happens below only when asked. In
    // that case parent must be non-null, since it is dereferenced.
    View root = inflater.inflate(R.layout.zydialog_view_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZydialogViewFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out at the first missing view leaves id
    // naming that view. For example, if the vertical divider is absent, the message reports its
    // resource name and the two text views are never searched.
    missingId: {
      id = R.id.zy_dialog_footer_divider_h;
      View zyDialogFooterDividerH = rootView.findViewById(id);
      if (zyDialogFooterDividerH == null) {
        break missingId;
      }

      id = R.id.zy_dialog_footer_divider_v;
      View zyDialogFooterDividerV = rootView.findViewById(id);
      if (zyDialogFooterDividerV == null) {
        break missingId;
      }

      id = R.id.zy_dialog_footer_left;
      TextView zyDialogFooterLeft = (TextView) rootView.findViewById(id);
      if (zyDialogFooterLeft == null) {
        break missingId;
      }

      id = R.id.zy_dialog_footer_right;
      TextView zyDialogFooterRight = (TextView) rootView.findViewById(id);
      if (zyDialogFooterRight == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a root of another type throws
      // ClassCastException.
      return new ZydialogViewFooterBinding((RelativeLayout) rootView, zyDialogFooterDividerH,
          zyDialogFooterDividerV, zyDialogFooterLeft, zyDialogFooterRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
