/*
 * Binds toolbar_pop_layout, a LinearLayout root holding two text views looked up as
 * action_mode_intelligent_import and action_mode_local_dir. Inflation hands the tree to bind,
 * which returns a binding only if both views are present and the root is a LinearLayout.
 */
package com.cybevia.muyujy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybevia.muyujy.R;

public final class ToolbarPopLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView actionModeIntelligentImport;

  @NonNull
  public final TextView actionModeLocalDir;

  public ToolbarPopLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionModeIntelligentImport, @NonNull TextView actionModeLocalDir) {
    this.rootView = rootView;
    this.actionModeIntelligentImport = actionModeIntelligentImport;
    this.actionModeLocalDir = actionModeLocalDir;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent, and parent still supplies
    // layout parameters. addView then attaches it, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarPopLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path. id then
    // holds the first missing ID; intelligent import is checked before local dir.
    missingId: {
      id = R.id.action_mode_intelligent_import;
      TextView actionModeIntelligentImport = (TextView) rootView.findViewById(id);
      if (actionModeIntelligentImport == null) {
        break missingId;
      }

      id = R.id.action_mode_local_dir;
      TextView actionModeLocalDir = (TextView) rootView.findViewById(id);
      if (actionModeLocalDir == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even when both
      // children were found.
      return new ToolbarPopLayoutBinding((LinearLayout) rootView, actionModeIntelligentImport,
          actionModeLocalDir);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
