/*
 * Binds zy_custom_switch, a RelativeLayout root holding a NonClickableSwitch, two nested
 * RelativeLayouts and two TextViews. inflate passes the tree to bind. bind looks up the switch,
 * left layout, right layout, content and description in that order, reuses the root as
 * rootContainer, and throws naming the first required view that is absent.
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
import com.cybevia.muyujy.ui.view.NonClickableSwitch;

public final class ZyCustomSwitchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NonClickableSwitch mySwitch;

  @NonNull
  public final RelativeLayout rlLeft;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDescription;

  public ZyCustomSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull NonClickableSwitch mySwitch, @NonNull RelativeLayout rlLeft,
      @NonNull RelativeLayout rlRight, @NonNull RelativeLayout rootContainer,
      @NonNull TextView tvContent, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.mySwitch = mySwitch;
    this.rlLeft = rlLeft;
    this.rlRight = rlRight;
    this.rootContainer = rootContainer;
    this.tvContent = tvContent;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyCustomSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZyCustomSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent, while parent still supplies
    // layout parameters. The manual addView means a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.zy_custom_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyCustomSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned just before each lookup, so the error path reads the ID that failed. If
    // rl_right is absent, my_switch and rl_left were found, the message names rl_right, and
    // tv_content and tv_description are never searched.
    missingId: {
      id = R.id.my_switch;
      NonClickableSwitch mySwitch = (NonClickableSwitch) rootView.findViewById(id);
      if (mySwitch == null) {
        break missingId;
      }

      id = R.id.rl_left;
      RelativeLayout rlLeft = (RelativeLayout) rootView.findViewById(id);
      if (rlLeft == null) {
        break missingId;
      }

      id = R.id.rl_right;
      RelativeLayout rlRight = (RelativeLayout) rootView.findViewById(id);
      if (rlRight == null) {
        break missingId;
      }

      // rootContainer is the root cast to RelativeLayout without a lookup, so it cannot fail and
      // is the same object as rootView. Its place between lookups leaves id untouched, so it does
      // not change which ID an error reports.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = (TextView) rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      return new ZyCustomSwitchBinding((RelativeLayout) rootView, mySwitch, rlLeft, rlRight,
          rootContainer, tvContent, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
