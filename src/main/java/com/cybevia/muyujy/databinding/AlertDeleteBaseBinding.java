/*
 * Binds the alert_delete_base layout, a RelativeLayout root with four required descendants, among
 * them a ZyCheckBox and a ViewStub. Both inflate overloads inflate detached and pass the result to
 * bind. bind resolves the four ids in a fixed order and builds the binding only when every lookup
 * succeeds.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ui.view.ZyCheckBox;

public final class AlertDeleteBaseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ZyCheckBox deleteSourceCheckbox;

  @NonNull
  public final LinearLayout deleteSourceId;

  @NonNull
  public final TextView deleteSourceShow;

  /**
   * Holds the ViewStub itself. Once the stub is inflated it is replaced in the hierarchy, so this
   * reference keeps pointing at the removed stub, not at the inflated view.
   */
  @NonNull
  public final ViewStub shelfDeleteReasonStub;

  public AlertDeleteBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull ZyCheckBox deleteSourceCheckbox, @NonNull LinearLayout deleteSourceId,
      @NonNull TextView deleteSourceShow, @NonNull ViewStub shelfDeleteReasonStub) {
    this.rootView = rootView;
    this.deleteSourceCheckbox = deleteSourceCheckbox;
    this.deleteSourceId = deleteSourceId;
    this.deleteSourceShow = deleteSourceShow;
    this.shelfDeleteReasonStub = shelfDeleteReasonStub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDeleteBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDeleteBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since attaching is done only by the addView
    // call below.
    View root = inflater.inflate(R.layout.alert_delete_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDeleteBaseBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // A null result jumps past the constructor with id left at the failed lookup. findViewById
    // searches the whole subtree, so these views need not be direct children of the root.
    missingId: {
      id = R.id.delete_source_checkbox;
      ZyCheckBox deleteSourceCheckbox = rootView.findViewById(id);
      if (deleteSourceCheckbox == null) {
        break missingId;
      }

      id = R.id.delete_source_id;
      LinearLayout deleteSourceId = rootView.findViewById(id);
      if (deleteSourceId == null) {
        break missingId;
      }

      id = R.id.delete_source_show;
      TextView deleteSourceShow = rootView.findViewById(id);
      if (deleteSourceShow == null) {
        break missingId;
      }

      id = R.id.shelf_delete_reason_stub;
      // A ViewStub can be found by its own id only until it is inflated, so bind must run before
      // the stub is inflated for this lookup to succeed.
      ViewStub shelfDeleteReasonStub = rootView.findViewById(id);
      if (shelfDeleteReasonStub == null) {
        break missingId;
      }

      return new AlertDeleteBaseBinding((RelativeLayout) rootView, deleteSourceCheckbox,
          deleteSourceId, deleteSourceShow, shelfDeleteReasonStub);
    }
    // Reached only through a break. The message carries the full resource name of the first
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
